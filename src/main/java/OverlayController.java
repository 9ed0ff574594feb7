/** Ends the frame's scene overlays (GLRenderableTileHandler.renderGameScene). */
class OverlayController {
	// The overlays the frame keeps are the overhead texts TextureOpGrayscale collected and drew;
	// they hold for one frame only, so they are dropped here (a reading of the name, not proven).
	static final void flushOverlays() {
		// Only slots 0 to initCount - 1 are nulled; the other label arrays keep their values,
		// because initCount 0 marks every slot unused.
		for (int index = 0; index < LabelState.initCount; index++)
			OverheadText.labelTexts[index] = null;
		LabelState.initCount = 0;
	}
}
