/**
 * The scene's merged ground quads (the occlusion quads CameraController builds; MiscHelper
 * removes the ones a removed object covered).
 */
class RegionNode {
	static TileQuad[] tileQuads;
	// Label font of the overview map at the smallest zoom.
	static RegionState regionState1;
}
