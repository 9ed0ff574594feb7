/**
 * Draws the root interface each frame and works out ground heights from the height planes.
 * refreshInterface clears the pending widget list, optionally renders the scene, and draws the
 * root interface at an offset. It then draws, in a second pass, any widgets that were queued
 * during that draw. getLevelValue chooses which height plane to sample from the bridge-style bit 2
 * of level-1 tile flags. clearPending drops dataStore and runs a refresh when its check is false.
 */
public class RegionState2 {
	static DataStore secondaryStore;
	static int lookupCalls;
	static int sceneCounter;
	static int updateCalls;
	static DataStore dataStore;

	public static void clearPending(boolean check) {
		dataStore = null;
		if (!check)
			refreshInterface(0);
	}

	static final void refreshInterface(int baseY) {
		updateCalls++;
		// Clearing first means the check below only sees widgets queued by this frame's
		// drawInterface call.
		WidgetRenderQueue.pendingWidgets = null;
		if (NodeDisplayFlags.offsetsEnabled && WindowModeQuery.getWindowMode() != 1)
			GLRenderableTileHandler.renderGameScene(0, ClientGlobals.gameState == 3 || ClientGlobals.gameState == 7, -1179648, 0,
					NodeSceneOptions.getDrawFlags(true), SocketConnector.getScreenMode(120));
		int offsetX = 0;
		int offsetY = baseY;
		if (NodeDisplayFlags.offsetsEnabled) {
			offsetX = GameStateManager.getStatus(0);
			// With offsets enabled, the baseY argument is replaced by the computed offset.
			offsetY = IndexCounts.getOffsetY(0);
		}
		AnimableInterfaceDrawer.drawInterface(offsetX, GameWidthState.gameWidth + offsetX, offsetY, AnimationCache.rootInterfaceId, -25977, offsetX,
				AnimableViewportState.gameHeight + offsetY, -1, offsetY);
		if (WidgetRenderQueue.pendingWidgets != null) {
			WidgetDrawer.drawWidgets(WidgetParentState.widgetParentId, offsetY, (byte) -77, SocketConnector.focusedWidget.id,
					AnimableViewportState.gameHeight + offsetY, FlagCountState.flagCount, true, offsetX - -GameWidthState.gameWidth, offsetX,
					-1412584499, WidgetRenderQueue.pendingWidgets);
			// Reset so the next frame starts with an empty queue.
			WidgetRenderQueue.pendingWidgets = null;
		}
	}

	/**
	 * World coordinates use 512 units per cell (the >>9 shifts). The result is 0 when no planes
	 * are loaded or the position is out of range.
	 */
	static final int getLevelValue(int worldX, int tileX, int level, int worldY, int tileY, byte check) {
		lookupCalls++;
		if (PlaneHeights.planes == null)
			return 0;
		// The divisor is non-zero only when check is at most -43 or at least 67; any other value
		// throws ArithmeticException.
		int ignored = 85 % ((12 - check) / 55);
		// Only levels 0 to 2 can be bumped, so level+1 is never above 3.
		if (level < 3) {
			int cellX = worldX >> 9;
			int cellY = worldY >> 9;
			// Returns 0 unless the tile lies within 0..regionParamX-1 and 0..regionParamY-1.
			if (tileX < 0 || ~tileY > -1 || ~(NativeResource.regionParamX - 1) > ~tileX
					|| ~tileY < ~(CameraConstants.regionParamY - 1))
				return 0;
			// Cells start at 1 so that cellX-1 and cellY-1, read below, stay valid indexes.
			if (cellX < 1 || cellY < 1 || ~cellX < ~(-1 + NativeResource.regionParamX)
					|| ~(CameraConstants.regionParamY - 1) > ~cellY)
				return 0;
			boolean blocked = ~(2 & TileFlagStore.tileFlags[1][worldX >> 9][worldY >> 9]) != -1;
			// This is true only when worldX is an exact cell boundary. For example, worldX = 1024
			// compares cells 1 and 2; if they disagree, the tile's own flag decides.
			if (~(0x1ff & worldX) == -1) {
				boolean westBlocked = (TileFlagStore.tileFlags[1][-1 + cellX][worldY >> 9] & 2) != 0;
				boolean eastBlocked = (TileFlagStore.tileFlags[1][cellX][worldY >> 9] & 2) != 0;
				if (!eastBlocked == westBlocked)
					blocked = ~(TileFlagStore.tileFlags[1][tileX][tileY] & 2) != -1;
			}
			// This is the same boundary tie-break on the Y axis, using the cells south and north
			// of the edge.
			if ((0x1ff & worldY) == 0) {
				boolean southBlocked = (TileFlagStore.tileFlags[1][worldX >> 9][cellY - 1] & 2) != 0;
				boolean northBlocked = ~(TileFlagStore.tileFlags[1][worldX >> 9][cellY] & 2) != -1;
				if (northBlocked == !southBlocked)
					blocked = (TileFlagStore.tileFlags[1][tileX][tileY] & 2) != 0;
			}
			// Blocked positions sample the plane one level up.
			if (blocked)
				level++;
		}
		return PlaneHeights.planes[level].getAverageHeight(worldX, worldY, 86);
	}
}
