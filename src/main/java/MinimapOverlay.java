/**
 * Draws timed texts over a scene box, each centred on its projected point. Every text on the local
 * player's plane that has not expired is projected through Node_LabelRenderer, and its screen
 * point is read back from ViewportState.offsets. Nothing is drawn until both the font and the
 * local player exist.
 */
class MinimapOverlay {
	/**
	 * Draws the tile texts of the zone packets (Codec.textEntities) on the local player's plane
	 * over the scene box (left, top, width, height), centred on the point above their tile as
	 * Node_LabelRenderer projects it; scaleX and scaleY are in 1/256 (the caller passes 256, 1:1).
	 */
	static final void drawMinimapOverlay(int scaleX, int left, int width, int guard, int scaleY, int height, int top) {
		// That this scene overlay is the tile texts is a reading of the callers, not proven.
		AnimationCache font = DefaultFonts.defaultCache;
		if (font == null || Texture.localPlayer == null)
			return;
		for (EntityNode_Text text = (EntityNode_Text) Codec.textEntities.getNextNode((byte) -84); text != null;
				text = (EntityNode_Text) Codec.textEntities.getPreviousCursor((byte) 99)) {
			// Texts on other planes or past their end tick are skipped. The rest are projected
			// from their tile centre, (tile << 9) + 256; e.g. tile 10 gives 5376.
			if (text.plane != Texture.localPlayer.plane || text.endCycle < Texture3D.tickCounter)
				continue;
			// As CameraState stores a tile text: height holds the tile x, y the tile y and x the
			// height byte, lifted in steps of 4 units (a choice).
			Node_LabelRenderer.drawLabel((text.height << 9) + 256, (text.y << 9) + 256, (byte) 0, width >> 1, 0, scaleX,
					height >> 1, 1, scaleY, text.x << 2);
			// Texts with a negative projected x are skipped, as are those at or past the box's
			// width or height.
			if (ViewportState.offsets[0] < 0)
				continue;
			int x = ViewportState.offsets[0];
			int y = ViewportState.offsets[1];
			if (x >= width || y >= height)
				continue;
			// The text is centred by subtracting half its width, and both colours are forced
			// opaque.
			font.drawString(top + y, left + x - font.font.stringWidth(true, text.text) / 2, text.text, true,
					0xff000000 | text.color, 0xff000000);
		}
	}
}
