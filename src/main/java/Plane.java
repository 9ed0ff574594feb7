/**
 * A ground level: corner heights of width by length tiles (tileSize units per tile) and the tile
 * data the landscape builder writes for drawing.
 */
abstract class Plane {

	// The closing of an interface opened in a component (PacketParser.handlePacket): a free slot of
	// the registry, this project's choice.
	static IncomingPacket incomingPacket = new IncomingPacket(97, 4);

	int width;
	int length;
	int tileSize;
	/**
	 * Smallest shift with 1 << shift at least tileSize, found by the constructor loop; for
	 * tileSize 128 it is 7.
	 */
	int tileSizeShift;
	/**
	 * Corner heights indexed [x][y]; lookups clamp to this array's own bounds, not to width or
	 * length.
	 */
	int[][] heights;

	Plane(int width, int length, int tileSize, int[][] heights) {
		this.width = width;
		this.length = length;
		this.tileSize = tileSize;
		this.heights = heights;
		// tileSizeShift starts at 0, so a tileSize of 1 or less leaves it 0 and the loop never
		// runs.
		while (1 << tileSizeShift < tileSize) {
			tileSizeShift++;
		}
	}

	/** Height at the tile corner (x, y), clamped to the grid. */
	final int getTileHeight(int guard, int x, int y) {
		// Clamping repeats the edge: a corner past the grid reads the nearest border height, so
		// lookups off the grid never throw.
		x = Math.max(0, Math.min(heights.length - 1, x));
		y = Math.max(0, Math.min(heights[x].length - 1, y));
		return heights[x][y];
	}

	/** Height at (x, z) in units, interpolated between the four corners of its tile. */
	final int getAverageHeight(int x, int z, int guard) {
		// Tile index and offset inside it, e.g. x 300 with tileSize 128 gives tile 2 and offset
		// 44.
		int tx = x >> tileSizeShift, tz = z >> tileSizeShift;
		int fx = x & tileSize - 1, fz = z & tileSize - 1;
		int h00 = getTileHeight(0, tx, tz), h10 = getTileHeight(0, tx + 1, tz);
		int h01 = getTileHeight(0, tx, tz + 1), h11 = getTileHeight(0, tx + 1, tz + 1);
		// Blends along x on both tile edges, then along z, each weighted by offset over tileSize:
		// heights 0 and 128 at offset 32 of 128 give 32.
		int top = h00 * (tileSize - fx) + h10 * fx >> tileSizeShift;
		int bottom = h01 * (tileSize - fx) + h11 * fx >> tileSizeShift;
		return top * (tileSize - fz) + bottom * fz >> tileSizeShift;
	}

	/** Whether the footprint (DrawableModel.ba) placed at (x, z) may go on the plane's ground shadow. */
	abstract boolean canRender(PacketParser region, int x, int y, int z, int unused, boolean flag);

	/** Adds the footprint placed at (x, z) to the plane's ground shadow. */
	abstract void CA(PacketParser region, int x, int y, int z, int unused, boolean flag);

	/** Takes the footprint placed at (x, z) off the plane's ground shadow (Mobile_Simple.submitPlaneUpdate). */
	abstract void removeFootprint(PacketParser region, int x, int y, int z, int unused, boolean flag);

	/**
	 * Draws the flagged tiles from (startX, startY) to (endX, endY) as a map at (x, y), size / 256
	 * pixels per tile, north up, each in the mean colour of its triangles.
	 */
	abstract void applyFlags(int x, int y, int size, int startX, int startY, int endX, int endY, boolean[][] flags);

	/** Hands the tiles written since the last flush to the drawing side. */
	abstract void flush();

	/** Stores a tile's triangles: vertex offsets, colours per vertex and textures. */
	abstract void setTile(int x, int y, int[] xs, int[] heightDeltas, int[] zs, int[] occlusion, int[] colours,
			int[] hsl, int[] textureIds, int[] textureScales, int pixel, int shortValue, int packed, boolean flagged);

	/** Stores a tile built from vertex and corner colours. */
	abstract void writeTile(int x, int y, int[] xs, int[] vertexColours, int[] zs, int[] hsl, int[] cornerC,
			int[] cornerB, int[] cornerA, int[] overlays, int[] textureTriangles, int[] frames, int[] scales, int pixel,
			int shortValue, int packed, boolean flagged);

	/** Marks a tile to be drawn again. */
	abstract void refreshTile(int x, int y);

	/**
	 * The particle emitter type of an id (AnimationFrame.lookupFrameGroup), from the emitter loader;
	 * null for an id the archive lacks, and EntityNodeSpawner then uses the default type.
	 */
	static final FrameGroup getFrameGroup(int guard, int id) {
		// Returns null without asking anything when no emitter loader is installed.
		return SpriteLoaders.loader == null ? null : SpriteLoaders.loader.get(id);
	}

	/**
	 * After an interface closes (LinkedNodeProcessor.processNodeTree) the interface group recorded
	 * in AnimationCache.cacheIndex is drawn again in full: each of its loaded widgets is flagged
	 * for redraw. mode is 1 at the one call. (A reading of the call site; not proven.)
	 */
	static final void setPlane(byte guard, int mode, int group) {
		// A missing grid, a negative or too large group, or an unloaded group returns without
		// flagging anything.
		if (ObjectLoader.widgetGrid == null || group < 0 || group >= ObjectLoader.widgetGrid.length || ObjectLoader.widgetGrid[group] == null)
			return;
		Widget[] widgets = ObjectLoader.widgetGrid[group];
		for (int index = 0; index < widgets.length; index++)
			if (widgets[index] != null)
				RangeOperation.flagRedraw((byte) -65, widgets[index]);
	}
}
