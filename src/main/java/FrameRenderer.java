/**
 * Draws one client frame: renderFrame advances the camera once scene tiles exist, draws the root
 * interface, moves pending redraw flags into DirtyRegions and RectangleFiller.booleanFlags, resets
 * the target and active widget, then draws animators, picks the cursor and updates entity display
 * around the local player. Instances hold only the base rectangle that the constructor stores.
 */
public class FrameRenderer {

	protected int baseX;
	
	protected int baseY;
	
	protected int baseWidth;
	
	protected int baseHeight;
	
	/* Basic statistics */
	static int copyShortsCalls;
	static int renderFrameCalls;
	static int toStringCalls;
	
	static Widget activeWidget;
	
	static final void renderFrame(long time, int width) {
		
		/* Statistics tracking */
		renderFrameCalls++;
		
		// State mode 1 or 5 uses the direct camera update and mode 4 the smoothed one. Any other
		// mode leaves the camera alone.
		if (SceneData.locTiles != null) {
			if (ToneSynthesizerSimple.stateMode == 1 || ToneSynthesizerSimple.stateMode == 5) {
				CameraController.updateCamera(time, -1);
			} else if (ToneSynthesizerSimple.stateMode == 4) {
				Node_ClanUpdate_Value.updateCameraSmoothing(1259, time);
			}
		}
		
		InterfaceRenderer.drawRoot(-21362, AnimationCache.rootInterfaceId, WorldUtils.graphicsToolkit);
		
		if (width != AnimationCache.rootInterfaceId)
			OverlayAnimable.loadOverlay(AnimationCache.rootInterfaceId, (byte) -120);
		
		/* Mirror widget flags */
		for (int i = 0; ~RedrawState.unusedCounter < ~i; i++) {
			if (PendingRedraw.flags[i])
				DirtyRegions.dirty[i] = true;
			
			RectangleFiller.booleanFlags[i] = PendingRedraw.flags[i];
			PendingRedraw.flags[i] = false;
		}
		RootTracker.lastRoot = AnimationCache.rootInterfaceId;
			
		TargetState.setTarget(null, -1, -1, 1);
		IndexedClassResolver.setActiveWidget(true, -1, null, -1);
		
		// ~x != 0 means rootInterfaceId != -1.
		if (~AnimationCache.rootInterfaceId != 0) {
			RedrawState.unusedCounter = 0;
			RegionState2.refreshInterface(0);
		}
	
		WorldUtils.graphicsToolkit.la();
		FixedAnimator.drawAll((byte) 91, WorldUtils.graphicsToolkit);
		
		int cursor = CursorState.getCursorId(-89);
		
		// The cursor falls back from the state cursor to noneId, then to defaultCursor, each taken
		// only while the previous one is -1.
		if (~cursor == 0)
			cursor = ToolkitFactory.noneId;
		
		if (~cursor == 0)
			cursor = DrawableModel.defaultCursor;
		
		ObjectLoader.setCursor(cursor, width);
		// The size is shifted left by 8, so a size of 1 adds 256 to both x and z.
		int sizeOffset = Texture.localPlayer.getSize((byte) 70) << 8;
		VisibilityOption.updateEntityDisplay(sizeOffset + Texture.localPlayer.x, sizeOffset + Texture.localPlayer.z,
				Texture.localPlayer.plane, true, FrameCounter.pendingUpdates);
		FrameCounter.pendingUpdates = 0;
	}

	static final short[] copyShorts(boolean dummyFlag, short[] original, int length) {
		
		/* Statistics tracking */
		copyShortsCalls++;
		
		short[] copy = new short[length];
		ArrayUtils.copy(original, 0, copy, 0, length);
		
		// The copy is always made, but only a true dummyFlag returns it.
		if (!dummyFlag)
			return null;
		
		return copy;
	}
	
	@Override
	public final String toString() {
		
		/* Statistics tracking */
		toStringCalls++;
		
		throw new IllegalStateException();
	}


	public static void clearActiveWidget(byte dummyFlag) {
		if (dummyFlag == -72)
			activeWidget = null;
	}
	
	FrameRenderer(int width, int x, int height, int y) {
		baseWidth = width;
		baseX = x;
		baseHeight = height;
		baseY = y;
	}
}
