/**
 * Draws the scene of a frame through the toolkit, and keeps it for the level on the game tick.
 * The renderer is a stand-in (see the README): the frame's tile entities near the player are
 * handed to the toolkit (Mobile.buildEntity, guard -20, as the scene objects expect it), and the
 * drawn entity nodes are kept until the next frame, then go back to their pools.
 */
class SceneRenderer {
	// Tiles drawn around the player's tile on each side; the tree names no draw distance (a choice).
	private static final int DRAW_DISTANCE = 25;
	// The entity nodes drawn in the last frame.
	private static NodeList drawn = new NodeList();

	/**
	 * The game tick's part of the scene (MovingEntityNode.processRegionChange): the tile planes of
	 * the levels get the tiles written since the last tick.
	 */
	static final void render(int guard, GraphicsToolkit toolkit) {
		// LocTile.planes is null until SceneLoader sets it, so there is nothing to flush before
		// the first load; null entries in it are skipped.
		if (toolkit == null || LocTile.planes == null)
			return;
		for (int plane = 0; plane < LocTile.planes.length; plane++)
			if (LocTile.planes[plane] != null)
				LocTile.planes[plane].flush();
	}

	/**
	 * One frame of the scene: the occlusion pass (ThreadedStreamBuffer.renderFrame, which takes the
	 * camera the points over the scene are projected with), then the entities on the tiles of
	 * planes 0 to planes - 1 within the draw distance of the player's tile. The height, bound and
	 * flag arrays, the render state and the frame stamp are what a drawing renderer uses to cut
	 * roofs and fog; the stand-in does not.
	 */
	static final void renderScene(int tick, int cameraX, int cameraY, int cameraZ, int[][][] heights, int[] minX, int[] maxX,
			byte[][][] tileFlags, int[] minY, int[] maxY, int planes, byte renderState, int playerTileX, int playerTileY,
			boolean hideRoofs, boolean drawEntities, int frameStamp, int unused, boolean locked) {
		// Last frame's nodes go back first, even when this frame then returns early, so a frame
		// that draws nothing leaves drawn empty.
		releaseDrawn();
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		LocTile[][][] tiles = SceneData.locTiles;
		if (toolkit == null || tiles == null || !drawEntities)
			return;
		// The occlusion pass runs before any entity of this frame is built.
		ThreadedStreamBuffer.renderFrame(0, toolkit, 0);
		// planes is capped at the grid depth, so asking for more planes than the grid holds reads
		// only what exists.
		int lastPlane = Math.min(planes, tiles.length);
		for (int plane = 0; plane < lastPlane; plane++) {
			LocTile[][] level = tiles[plane];
			// Both windows are clamped to the grid: a player at tile 10 gets 0 to 35, and one at
			// 100 in a 104-wide grid gets 75 to 103.
			int fromX = Math.max(0, playerTileX - DRAW_DISTANCE);
			int toX = Math.min(level.length - 1, playerTileX + DRAW_DISTANCE);
			for (int x = fromX; x <= toX; x++) {
				LocTile[] column = level[x];
				int fromY = Math.max(0, playerTileY - DRAW_DISTANCE);
				int toY = Math.min(column.length - 1, playerTileY + DRAW_DISTANCE);
				for (int y = fromY; y <= toY; y++) {
					LocTile tile = column[y];
					if (tile == null)
						continue;
					// The five fixed slots go first, then every mobile linked on the tile, newest
					// link first; draw skips the null ones.
					draw(tile.animable, toolkit);
					draw(tile.primaryEntity, toolkit);
					draw(tile.secondaryEntity, toolkit);
					draw(tile.animableA, toolkit);
					draw(tile.animableB, toolkit);
					for (PooledMobileLink link = tile.mobileLinks; link != null; link = link.next)
						draw(link.mobile, toolkit);
				}
			}
		}
	}

	/**
	 * Null and invisible mobiles are skipped, and so is a null node from buildEntity. Otherwise
	 * the node records its mobile and waits in drawn until the next frame's releaseDrawn.
	 */
	private static void draw(Mobile mobile, GraphicsToolkit toolkit) {
		if (mobile == null || !mobile.isVisible(0))
			return;
		PooledEntityNode node = mobile.buildEntity((byte) -20, toolkit);
		if (node != null) {
			node.animable = mobile;
			drawn.pushTail(node, 0);
		}
	}

	/**
	 * Nodes are popped until the list is empty, so each one goes back to its pool once.
	 */
	private static void releaseDrawn() {
		for (PooledEntityNode node = (PooledEntityNode) drawn.popHead(114); node != null; node = (PooledEntityNode) drawn.popHead(114))
			EntityPool.clearEntityFlags(node, 65);
	}

	/**
	 * Draws the ground tile (x, y) of plane again (DefinitionLoader.drawRegionTile): the plane of
	 * its corner heights marks it to be drawn again. variant picks nothing the tree keeps.
	 */
	final void drawTile(int plane, int variant, GraphicsToolkit toolkit, Plane heights, int y, int x, int guard) {
		// x goes before y here, while drawTile receives y before x.
		heights.refreshTile(x, y);
	}

	/**
	 * Puts object id (shape type subtype, turned rotation quarters) on the tile (x, y) of plane, its
	 * model standing on the heights of drawPlane: a Mobile_Object linked into the tile's objects,
	 * as CellOperation.removeMobile takes them out again. offset is not used by the tree's objects.
	 */
	final void drawTileLayer(int subtype, int y, int id, int offset, int plane, int rotation, int x, GraphicsToolkit toolkit,
			byte guard, int drawPlane, Plane heights) {
		// An id with no definition places nothing and leaves the tile as it was.
		ObjectDefinition definition = PacketBuffer.objectDefinitionLoader.getObjectDefinition(id, -66);
		if (definition == null)
			return;
		// << 9 is × 512, and + 256 moves to the tile centre: tile 10 gives 5376.
		int worldX = (x << 9) + 256;
		int worldZ = (y << 9) + 256;
		int height = heights.getAverageHeight(worldX, worldZ, 0);
		Mobile_Object object = new Mobile_Object(toolkit, definition, drawPlane, plane, worldX, height, worldZ, false, x, x, y, y,
				subtype, rotation, false);
		// SceneLoader leaves every tile null, so a tile gets its LocTile on first use.
		LocTile[][] level = SceneData.locTiles[plane];
		if (level[x][y] == null)
			level[x][y] = new LocTile();
		// A free link is reused from MobileLinkPool, with PoolState.defaultScale counted down for
		// it; a new link is made only when the pool is empty.
		PooledMobileLink link = MobileLinkPool.head;
		if (link != null) {
			MobileLinkPool.head = link.next;
			PoolState.defaultScale--;
		} else {
			link = new PooledMobileLink();
		}
		// The link goes at the head, so the last object placed on a tile is the first its list
		// yields.
		link.mobile = object;
		link.next = level[x][y].mobileLinks;
		level[x][y].mobileLinks = link;
		// Its footprint goes on the ground of its plane and those below (PoolCounts.updateObject
		// takes it off).
		object.flushPlane(toolkit, (byte) 64);
		// The counterpart of VorbisStreamNode.removeObjectNodes, which SceneLoader calls for each
		// emitter before a new load.
		VorbisStreamNode.addObjectNode(definition, plane, x, y, rotation);
	}
}
