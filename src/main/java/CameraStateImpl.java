/**
 * Holds static counters and shared references, and provides helpers for testing flags, running a
 * browser action and building menu labels, plus a per-call view update. Each call of
 * updateViewAndOverlays eases CameraSettings.zoom toward its target and moves Buffer.viewX and
 * Node_ModeState.lastMode toward a stored destination. It also counts down
 * CameraConstants.cameraMode and turns map-marker hover state into menu entries and queued hover
 * events. The helpers increment static counters as they run.
 */
public class CameraStateImpl extends AbstractCameraState {
	static int cycleCount;
	static int flagCheckCount;
	static ArchiveCache2 archiveCache;
	static int resetCounterC;
	static int labelCount;
	static int resetCount2;
	static int openCount;
	static ActionQueue actionQueue;

	// true when either of the bits 0x02 or 0x20 is set in flags
	final static boolean hasFlagBits(int flags, int i, int m) {
		if (m != 7371) {
			hasFlagBits(127, 14, 83);
		}
		flagCheckCount++;
		// For example, flags 0x20 gives true, while 0x41 gives false because neither masked bit is
		// set.
		return (flags & 0x22) == 0 ? false : true;
	}

	static final CacheTable openUrlConnection(String string, int i, SignLink signLink, int param) {
		// Any nonzero param returns null before the counter is bumped or the action runs.
		if (param != 0) {
			return null;
		}
		openCount++;
		return Texture3D.performBrowserAction("openjs", i, -59, signLink, string);
	}

	static final String getColouredName(MenuGroup node, int i) {
		labelCount++;
		if (i != 13241) {
			archiveCache = null;
		}
		// For a name of Bank this yields "Bank <col=ffffff>>".
		return node.name + " <col=ffffff>" + ">";
	}

	protected StateHolder stateHolder;

	static final void updateViewAndOverlays(int plane, int baseX, int baseY) {
		// Zoom moves by a thirtieth of its current value per call and is clamped so it never
		// passes targetZoom; e.g. zoom 300 toward 400 becomes 310, giving zoomLevel 310 >> 1 =
		// 155.
		if (CameraSettings.zoom < CameraSettings.targetZoom) {
			CameraSettings.zoom += CameraSettings.zoom / 30.0;
			if (CameraSettings.targetZoom < CameraSettings.zoom)
				CameraSettings.zoom = CameraSettings.targetZoom;
			MapRefresher.refresh(plane);
			CameraSettings.zoomLevel = (int) CameraSettings.zoom >> 1;
			CameraSettings.masks = GLTextureMaskBuilder.buildMasks(true, CameraSettings.zoomLevel);
		} else if (CameraSettings.targetZoom < CameraSettings.zoom) {
			CameraSettings.zoom -= CameraSettings.zoom / 30.0;
			if (CameraSettings.targetZoom > CameraSettings.zoom)
				CameraSettings.zoom = CameraSettings.targetZoom;
			MapRefresher.refresh(-1);
			CameraSettings.zoomLevel = (int) CameraSettings.zoom >> 1;
			CameraSettings.masks = GLTextureMaskBuilder.buildMasks(true, CameraSettings.zoomLevel);
		}
		resetCounterC++;
		// Moves viewX and lastMode toward the stored destination (lastLookupType, spriteIndex) by
		// an eighth of the remaining gap per call.
		if (plane != ItemNameResolver.lastLookupType && CameraState.spriteIndex != -1) {
			int deltaX = ItemNameResolver.lastLookupType - Buffer.viewX;
			// This test passes for every value except exactly 2, so a gap of 20 steps by 2, a gap
			// of 5 rounds to 0, and a gap of 2 is taken whole.
			if (deltaX < 2 || deltaX > 2)
				deltaX /= 8;
			int deltaY = CameraState.spriteIndex - Node_ModeState.lastMode;
			if (deltaY < 2 || deltaY > 2)
				deltaY /= 8;
			Buffer.viewX += deltaX;
			// Once both steps round to zero the destination is cleared to -1, which stops the
			// movement on later calls even if a small gap remains.
			if (deltaX == 0 && deltaY == 0) {
				CameraState.spriteIndex = -1;
				ItemNameResolver.lastLookupType = -1;
			}
			Node_ModeState.lastMode += deltaY;
			MapRefresher.refresh(plane);
		}
		if (CameraConstants.cameraMode > 0) {
			// unusedCountB counts calls, so cameraMode drops by one each time the count runs out,
			// and the count is then reset to 100.
			ItemDefinitionLoader.unusedCountB--;
			if (ItemDefinitionLoader.unusedCountB == 0) {
				CameraConstants.cameraMode--;
				ItemDefinitionLoader.unusedCountB = 100;
			}
		} else {
			GameStateManager.lastIndex = -1;
			CameraTarget.cameraY = -1;
		}
		if (Node_DisplayOptions.showMarkers && EntityNode_MarkerList.markers != null)
			for (Node_MapMarker node = (Node_MapMarker) EntityNode_MarkerList.markers.getNextNode((byte) -84); node != null; node = (Node_MapMarker) EntityNode_MarkerList.markers.getPreviousCursor((byte) 94)) {
				FetchCacheB fetch = CameraSettings.definitions.getDefinition(node.entry.slot, 36);
				if (node.containsPoint(plane + 15795, baseX, baseY)) {
					// Options are added from index 4 down to 0, each with its own action code.
					if (fetch.options != null) {
						if (fetch.options[4] != null)
							MenuGroup.addEntry(-1, true, node.entry.slot, fetch.typeId, true, false, false, -1, fetch.options[4], fetch.name, 0, node.entry.slot, 1012);
						if (fetch.options[3] != null)
							MenuGroup.addEntry(-1, true, node.entry.slot, fetch.typeId, true, false, false, -1, fetch.options[3], fetch.name, 0, node.entry.slot, 1001);
						if (fetch.options[2] != null)
							MenuGroup.addEntry(-1, true, node.entry.slot, fetch.typeId, true, false, false, -1, fetch.options[2], fetch.name, 0, node.entry.slot, 1009);
						if (fetch.options[1] != null)
							MenuGroup.addEntry(-1, true, node.entry.slot, fetch.typeId, true, false, false, -1, fetch.options[1], fetch.name, 0, node.entry.slot, 1006);
						if (fetch.options[0] != null)
							MenuGroup.addEntry(-1, true, node.entry.slot, fetch.typeId, true, false, false, -1, fetch.options[0], fetch.name, 0, node.entry.slot, 1003);

					}
					// Hover start is queued only when the point first enters the marker; the next
					// check then holds on every call while the point stays inside, queueing a
					// hover event each time.
					if (!node.entry.hovered) {
						node.entry.hovered = true;
						MarkerUpdater.queueEvent(TileQuad.hoverStartEvent, node.entry.slot, fetch.typeId);
					}
					if (node.entry.hovered) {
						MarkerUpdater.queueEvent(HoverIcon.hoverEvent, node.entry.slot, fetch.typeId);
					}
				} else if (node.entry.hovered) {
					// Leaving the marker clears hovered and queues a single hover end.
					node.entry.hovered = false;
					MarkerUpdater.queueEvent(Mobile.hoverEndEvent, node.entry.slot, fetch.typeId);
				}
			}
	}

}
