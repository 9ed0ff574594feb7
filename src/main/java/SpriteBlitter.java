/**
 * Holds a transparent byte-sprite copy, in which a zero source byte leaves the destination pixel
 * untouched.
 */
final class SpriteBlitter {

	/**
	 * Copies rows of a sprite into a pixel buffer, leaving the destination where the sprite's
	 * pixel is 0 (transparent): each of rows rows copies width values from source[sourceIndex] to
	 * dest[destIndex], then skips sourceSkip source values and destSkip destination values.
	 */
	static final void blit(byte[] dest, int sourceIndex, int sourceSkip, int destIndex, int width, int destSkip, int rows, byte[] source, byte guard) {
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < width; column++) {
				byte pixel = source[sourceIndex++];
				if (pixel != 0) {
					dest[destIndex] = pixel;
				}
				destIndex++;
			}
			// The skips let the rows be windows of wider images: copying width 10 out of a 32-wide
			// source needs sourceSkip 22.
			sourceIndex += sourceSkip;
			destIndex += destSkip;
		}
	}
}
