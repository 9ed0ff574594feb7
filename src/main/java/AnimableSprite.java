/**
 * Turns a sprite file's first frame into a toolkit sprite, forcing full alpha on non-zero pixels
 * when alpha is off.
 */
final class AnimableSprite {
	/**
	 * A sprite of the first frame of a sprite file, built from its pixels by the toolkit in use;
	 * null when the file is not at hand. Without alpha, drawn pixels are opaque.
	 */
	static final GLSprite createSprite(boolean alpha, byte[] bytes) {
		if (bytes == null)
			return null;
		DataStore frame = DataStore.decode(bytes)[0];
		int[] pixels = frame.getPixels();
		if (!alpha) {
			for (int i = 0; i < pixels.length; i++) {
				// Pixel 0 stays fully transparent, and any other pixel becomes fully opaque.
				// Example: 0x00123456 turns into 0xff123456.
				if (pixels[i] != 0)
					pixels[i] |= 0xff000000;
			}
		}
		int width = frame.getWidth();
		return WorldUtils.graphicsToolkit.createSprite((byte) 0, frame.getHeight(), width, width, 0, pixels);
	}
}
