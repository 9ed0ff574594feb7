/** Draws and fills quads (two triangles given by three corners) on a native surface. */
interface QuadRenderer {

	/**
	 * Both methods take the same three corners followed by the blend and textured flags.
	 */
	public void drawQuad(int x1, int y1, int x2, int y2, int x3, int y3, boolean blend, boolean textured);

	public void fillQuad(int x1, int y1, int x2, int y2, int x3, int y3, boolean blend, boolean textured);
}
