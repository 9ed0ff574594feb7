final class QuadPool {
	/**
	 * One static TileQuad array, null until it is assigned; QuadProjector.project fills it.
	 */
	static TileQuad[] quads;
}
