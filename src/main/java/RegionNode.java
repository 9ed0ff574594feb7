/**
 * The scene's merged ground quads (the occlusion quads CameraController builds; MiscHelper
 * removes the ones a removed object covered).
 */
class RegionNode {
	static TileQuad[] tileQuads;
	// A definition loader aged with the other caches (TileAnimables).
	static DefinitionLoader definitionLoader;
	// Label font of the overview map at the smallest zoom.
	static RegionState regionState1;
}
