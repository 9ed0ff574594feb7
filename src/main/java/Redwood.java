// Clip rect of the PixelRows raster. Nothing in the tree sets it (nor the raster): the code that
// picks the raster target is not in the tree.
final class Redwood {
	/**
	 * The four edges are plain ints read together as one rectangle, all zero until assigned.
	 */
	static int clipLeft;
	static int clipTop;
	static int clipRight;
	static int clipBottom;
}
