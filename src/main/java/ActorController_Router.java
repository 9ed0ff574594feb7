/**
 * Finds a route for the local player, breadth first over the collision flags of its plane
 * (WidgetUtils.wrappers), to the sizeX by sizeY rectangle at (destX, destY): type -2 ends on a
 * tile of the rectangle or next to one of its sides. The tile the route ends on is kept in
 * destinationX, destinationY (the walk request that would carry it is not in these files).
 */
final class ActorController_Router {
	/**
	 * Searches the region breadth first from the head of the local player's path. Each tile may be
	 * entered only when the collision flags of the move allow it, and a diagonal move also needs
	 * both of its orthogonal moves to be open. The first tile found next to the target rectangle
	 * is stored in destinationX and destinationY. Because the search is breadth first, that tile
	 * is one of the fewest moves away.
	 */
	static int destinationX = -1;
	static int destinationY = -1;
	// Moves west, east, south, north, then the diagonals; the masks test the walls, objects and
	// floors that block each move (the mask values are a choice after the floor bit 0x200000
	// that ExceptionWrapper.applyFlag sets and Node_TextureOp_Wave draws).
	private static final int[] DX = {-1, 1, 0, 0, -1, 1, -1, 1};
	private static final int[] DY = {0, 0, -1, 1, -1, -1, 1, 1};
	private static final int[] MASKS = {0x1280108, 0x1280180, 0x1280102, 0x1280120, 0x128010e, 0x1280183, 0x1280138, 0x12801e0};

	/**
	 * Only sizeX, sizeY, destX and destY are read from the arguments; the route needs the region
	 * size, the player's path and its plane's collision data.
	 */
	static final boolean routeTo(int sizeX, int rotation, int destX, int sizeY, byte guard, int type, int destY, int shape, boolean flag) {
		int width = NativeResource.regionParamX;
		int height = CameraConstants.regionParamY;
		Player player = Texture.localPlayer;
		int startX = player.pathX[0];
		int startY = player.pathY[0];
		// A start outside the region fails at once, leaving the destination fields as they were.
		if (startX < 0 || startY < 0 || startX >= width || startY >= height)
			return false;
		// With no collision data for the plane, clip is null and every move inside the region is
		// allowed.
		ExceptionWrapper clip = WidgetUtils.wrappers == null ? null : WidgetUtils.wrappers[player.plane];
		boolean[][] seen = new boolean[width][height];
		// Each tile is marked seen before it is queued, so it enters the queue at most once and
		// width * height slots always suffice.
		int[] queueX = new int[width * height];
		int[] queueY = new int[width * height];
		int head = 0, tail = 0;
		queueX[tail] = startX;
		queueY[tail++] = startY;
		seen[startX][startY] = true;
		while (head < tail) {
			int x = queueX[head];
			int y = queueY[head++];
			// Per-axis distance outside the rectangle. Example: a rectangle at x 10 of width 2
			// covers 10..11, so x = 13 gives a gap of 13 - 11 = 2.
			int gapX = x < destX ? destX - x : x >= destX + sizeX ? x - (destX + sizeX - 1) : 0;
			int gapY = y < destY ? destY - y : y >= destY + sizeY ? y - (destY + sizeY - 1) : 0;
			// A sum of 0 or 1 means inside the rectangle or next to a side; a diagonal corner (1 +
			// 1) does not count.
			if (gapX + gapY <= 1) {
				destinationX = x;
				destinationY = y;
				return true;
			}
			for (int dir = 0; dir < 8; dir++) {
				int nx = x + DX[dir];
				int ny = y + DY[dir];
				if (nx < 0 || ny < 0 || nx >= width || ny >= height || seen[nx][ny])
					continue;
				// A diagonal also tests the tile beside it on x with the west or east mask, and
				// the tile beside it on y with the south or north mask, so it cannot slip between
				// two blocked tiles.
				if (clip != null && (blocked(clip, nx, ny, MASKS[dir])
						|| dir >= 4 && (blocked(clip, nx, y, MASKS[DX[dir] < 0 ? 0 : 1]) || blocked(clip, x, ny, MASKS[DY[dir] < 0 ? 2 : 3]))))
					continue;
				seen[nx][ny] = true;
				queueX[tail] = nx;
				queueY[tail++] = ny;
			}
		}
		// Running out of reachable tiles fails and leaves the destination fields unchanged.
		return false;
	}

	private static boolean blocked(ExceptionWrapper clip, int x, int y, int mask) {
		int cx = x - clip.offsetX;
		int cy = y - clip.offsetY;
		// Tiles outside the collision array count as blocked, so the search never leaves the
		// loaded clip area.
		if (clip.flags == null || cx < 0 || cy < 0 || cx >= clip.flags.length || cy >= clip.flags[cx].length)
			return true;
		return (clip.flags[cx][cy] & mask) != 0;
	}
}
