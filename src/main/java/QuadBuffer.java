final class QuadBuffer {
	/**
	 * One static TileQuad array, null until it is assigned.
	 */
	static TileQuad[] quads;
}
