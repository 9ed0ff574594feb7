/**
 * A lens flare's settings as the flare definitions give them (LayoutState.getFillConstants), in
 * the order ModelLoader3.buildModel hands them to LensFlare: type, model or texture id, position,
 * brightness, colour, whether it is directional, and its three angles. Also holds the frame
 * counter, whose low byte marks the tiles a frame's flood fills reach, and the sprite cache of
 * PointLightMesh.
 */
class FillConstants {
	static int frameCounter;
	// Reset when an item search ends (ItemSearch).
	static int fillCount;
	static ResourceCache spriteCache = new ResourceCache(64);
	int colorR;
	int colorG;
	int colorB;
	int alpha;
	int sizeX;
	int sizeY;
	int posX;
	boolean visible;
	int offsetX;
	int offsetY;
	int intensity;
}
