/**
 * Applies the clip for the locked camera's draw. Only a false flag acts, calling
 * BlendControl.beginBlend(-1); true leaves the clip as it was.
 */
final class ClipLimits {
	/**
	 * The clip of the locked camera's draw (GLRenderableTileHandler.renderGameScene): enabled
	 * keeps the viewport clip set before; disabled lifts it to the whole frame (as
	 * BlendControl.beginBlend does), which the clear in colour that follows then covers.
	 */
	static final void setClipEnabled(int colour, boolean enabled) {
		// Reading the flag as the viewport clip is a choice: the one caller passes false.
		if (!enabled)
			BlendControl.beginBlend(-1);
	}
}
