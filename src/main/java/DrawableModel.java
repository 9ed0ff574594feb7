/**
 * A model as a toolkit holds it for drawing: vertices, triangles, face colours and textures, the
 * lighting values (ambient, contrast) and the build flags. Transforms change the vertices; bounds
 * are kept in step. Angles are in units of 16384 per turn, scales in 128ths.
 */
class DrawableModel {

	static int defaultCursor = -1;
	static int drawableCount;
	static int keepAlivePacketCount;
	/** The registered scene entries (GameStateManager.registerEntry), in the order added. */
	static ScratchCache registry = new ScratchCache();

	/** Draws a menu's background and its title bar with the title in the menu font. */
	static final void drawTitleBar(int height, GraphicsToolkit toolkit, int width, int titleHeight, int y, int x, byte guard,
			String title) {
		toolkit.aa(x, y, width, height, 0xff504a40, 0);
		toolkit.aa(x + 1, y + 1, width - 2, titleHeight - 1, 0xff000000, 0);
		// Without a default font the title is skipped; the two toolkit calls above still run.
		if (DefaultFonts.defaultCache != null) {
			DefaultFonts.defaultCache.drawString(y + 14, x + 3, title, true, 0xffd0c8a8, -1);
		}
	}

	int vertexCount;
	int[] vertexX, vertexY, vertexZ;
	int faceCount;
	short[] faceA, faceB, faceC;
	short[] faceColours;
	short[] faceTextures;
	byte[] faceAlphas;
	VertexGroup[] vertexGroups;
	AnimationFrame[] animationFrames;
	int flags;
	int ambient;
	int contrast;
	int tintRed, tintGreen, tintBlue, tintAlpha;
	int minX, maxX, minY, maxY, minZ, maxZ, radius;
	/** Screen bounds and visibility of the last render. */
	boolean drawn;
	int[] screenX, screenY;

	/**
	 * Vertex, face and colour arrays are copied at the model's counts, so later changes here leave
	 * the model alone, while vertex groups and animation frames stay shared with it. A model
	 * without face colours gets all-zero colours; missing textures or alphas stay null.
	 */
	DrawableModel(Model model, int flags, int ambient, int contrast) {
		vertexCount = model.vertexCount;
		vertexX = java.util.Arrays.copyOf(model.vertexX, vertexCount);
		vertexY = java.util.Arrays.copyOf(model.vertexY, vertexCount);
		vertexZ = java.util.Arrays.copyOf(model.vertexZ, vertexCount);
		faceCount = model.faceCount;
		faceA = java.util.Arrays.copyOf(model.faceVertexA, faceCount);
		faceB = java.util.Arrays.copyOf(model.faceVertexB, faceCount);
		faceC = java.util.Arrays.copyOf(model.faceVertexC, faceCount);
		faceColours = model.faceColors == null ? new short[faceCount] : java.util.Arrays.copyOf(model.faceColors, faceCount);
		faceTextures = model.faceTextureIds == null ? null : java.util.Arrays.copyOf(model.faceTextureIds, faceCount);
		faceAlphas = model.faceAlphas == null ? null : java.util.Arrays.copyOf(model.faceAlphas, faceCount);
		vertexGroups = model.vertexGroups;
		animationFrames = model.animationFrames;
		this.flags = flags;
		this.ambient = ambient;
		this.contrast = contrast;
		refresh();
	}

	/**
	 * Vertices, colours, textures and alphas are cloned; the face index arrays and vertex groups
	 * are shared, which is why v clones the index arrays before rewinding. flags is not copied
	 * here, because copy sets it.
	 */
	private DrawableModel(DrawableModel o) {
		vertexCount = o.vertexCount;
		vertexX = o.vertexX.clone();
		vertexY = o.vertexY.clone();
		vertexZ = o.vertexZ.clone();
		faceCount = o.faceCount;
		faceA = o.faceA;
		faceB = o.faceB;
		faceC = o.faceC;
		faceColours = o.faceColours.clone();
		faceTextures = o.faceTextures == null ? null : o.faceTextures.clone();
		faceAlphas = o.faceAlphas == null ? null : o.faceAlphas.clone();
		vertexGroups = o.vertexGroups;
		animationFrames = o.animationFrames;
		ambient = o.ambient;
		contrast = o.contrast;
		tintRed = o.tintRed;
		tintGreen = o.tintGreen;
		tintBlue = o.tintBlue;
		tintAlpha = o.tintAlpha;
		refresh();
	}

	/** A copy that may be changed without touching this model; flags become the copy's flags. */
	final DrawableModel copy(byte guard, int flags, boolean deep) {
		DrawableModel m = new DrawableModel(this);
		m.flags = flags;
		return m;
	}

	/** Recomputes the bounds from the vertices. */
	final void refresh() {
		minX = minY = minZ = Integer.MAX_VALUE;
		maxX = maxY = maxZ = Integer.MIN_VALUE;
		// Held as a long because a coordinate past 46340 overflows an int when squared.
		long r = 0;
		for (int v = 0; v < vertexCount; v++) {
			int x = vertexX[v], y = vertexY[v], z = vertexZ[v];
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
			minZ = Math.min(minZ, z);
			maxZ = Math.max(maxZ, z);
			// Only x and z count, so the radius is taken about the vertical axis. A vertex at x 3,
			// z 4 gives r 25 and radius 5; one at x 1, z 1 gives the square root of 2, rounded up
			// to 2.
			r = Math.max(r, (long) x * x + (long) z * z);
		}
		// With no vertices the extremes would stay at the int limits, so every bound is set to 0;
		// the radius comes out 0 as well.
		if (vertexCount == 0) {
			minX = maxX = minY = maxY = minZ = maxZ = 0;
		}
		radius = (int) Math.ceil(Math.sqrt(r));
	}

	final int WA() {
		return ambient;
	}

	final void C(int value) {
		ambient = value;
	}

	final int da() {
		return contrast;
	}

	final void LA(int value) {
		contrast = value;
	}

	final int ua() {
		return flags;
	}

	final void s(int value) {
		flags = value;
	}

	final int V() {
		return minX;
	}

	final int RA() {
		return maxX;
	}

	final int fa() {
		return minY;
	}

	final int EA() {
		return maxY;
	}

	final int HA() {
		return minZ;
	}

	final int G() {
		return maxZ;
	}

	/** Horizontal radius about the y axis. */
	final int ma() {
		return radius;
	}

	/** Diameter of the horizontal bounds. */
	final int na() {
		return 2 * radius;
	}

	/** Turns about the y axis. */
	final void a(int angle) {
		rotate(angle, 0, 2);
	}

	/** Turns about the y axis (objects' quarter turns). */
	final void k(int angle) {
		rotate(angle, 0, 2);
	}

	/** Turns about the z axis. */
	final void FA(int angle) {
		rotate(angle, 0, 1);
	}

	/** Turns about the x axis. */
	final void VA(int angle) {
		rotate(angle, 1, 2);
	}

	private final void rotate(int angle, int a, int b) {
		// The angle wraps by masking, so 16384 acts as 0 and -4096 as 12288. Table values are
		// taken as 14-bit fixed point, undone by the >> 14.
		int sin = TrigTables.sine[angle & 0x3fff];
		int cos = TrigTables.cosine[angle & 0x3fff];
		int[][] axes = { vertexX, vertexY, vertexZ };
		int[] p = axes[a], q = axes[b];
		for (int v = 0; v < vertexCount; v++) {
			// u is the new value of p, built from the old p and q. q is rewritten next from the
			// old p, which is still in place because p[v] is assigned last.
			int u = p[v] * cos + q[v] * sin >> 14;
			q[v] = q[v] * cos - p[v] * sin >> 14;
			p[v] = u;
		}
		// Every transform ends with refresh, so the bounds always match the vertices.
		refresh();
	}

	final void H(int dx, int dy, int dz) {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] += dx;
			vertexY[v] += dy;
			vertexZ[v] += dz;
		}
		refresh();
	}

	final void O(int sx, int sy, int sz) {
		for (int v = 0; v < vertexCount; v++) {
			// Scales are in 128ths: 128 keeps the size, 256 doubles it and 64 halves it. The >>
			// rounds down, so -1 at scale 64 stays -1.
			vertexX[v] = vertexX[v] * sx >> 7;
			vertexY[v] = vertexY[v] * sy >> 7;
			vertexZ[v] = vertexZ[v] * sz >> 7;
		}
		refresh();
	}

	/** Mirrors across the x = 0 plane; faces are rewound to keep their front side. */
	final void v() {
		for (int v = 0; v < vertexCount; v++) {
			vertexX[v] = -vertexX[v];
		}
		// Swapping the second and third vertex of each face reverses its winding. All three index
		// arrays become this model's own, so copies that shared them keep their faces as they
		// were.
		short[] swapped = faceB.clone();
		faceB = faceC.clone();
		faceC = swapped;
		faceA = faceA.clone();
		refresh();
	}

	/**
	 * Replaces every face colour equal to from; the match is exact on the 16-bit value.
	 */
	final void ia(short from, short to) {
		for (int f = 0; f < faceCount; f++) {
			if (faceColours[f] == from) {
				faceColours[f] = to;
			}
		}
	}

	/**
	 * Does the same for textures; a model without textures is left as is.
	 */
	final void aa(short from, short to) {
		if (faceTextures == null) {
			return;
		}
		for (int f = 0; f < faceCount; f++) {
			if (faceTextures[f] == from) {
				faceTextures[f] = to;
			}
		}
	}

	/**
	 * The colour parts arrive as signed bytes, so 200 cast to a byte is stored as -56.
	 */
	final void tint(byte red, byte green, byte blue, int alpha) {
		tintRed = red;
		tintGreen = green;
		tintBlue = blue;
		tintAlpha = alpha;
	}

	/** Places the model's effect emitters where the matrix puts their vertices; the model is kept. */
	final void applyTransform(AudioRotation matrix) {
		int[] out = new int[3];
		for (int g = 0; vertexGroups != null && g < vertexGroups.length; g++) {
			// A group whose vertex index is past the vertex count is skipped.
			int v = vertexGroups[g].vertexIndex;
			if (v < vertexCount) {
				matrix.transformPoint(vertexX[v], vertexY[v], vertexZ[v], out);
				vertexGroups[g].place(out[0], out[1], out[2], matrix);
			}
		}
	}

	/**
	 * Fits the model to the ground. Mode 1 moves each vertex by the height of the first plane
	 * under it relative to the height at (x, z); mode 2 does the same only for vertices above
	 * value (the rest stay); other modes lower the model to the second plane the same way.
	 */
	final void p(byte mode, int value, Plane first, Plane second, int x, int y, int z) {
		// Modes 1 and 2 always use the first plane. Other modes use the second, falling back to
		// the first when it is null, and a null result leaves the model unchanged.
		Plane ground = mode == 1 || mode == 2 || second == null ? first : second;
		if (ground == null) {
			return;
		}
		// Height under the anchor (x, z). Each vertex moves by the height under it less this base,
		// so a vertex over ground 30 higher than the anchor gets vertexY += 30.
		int base = ground.getAverageHeight(x, z, 127);
		for (int v = 0; v < vertexCount; v++) {
			// With value 50, a vertex at y -60 moves and one at y -40 stays.
			if (mode == 2 && vertexY[v] > -value) {
				continue;
			}
			vertexY[v] += ground.getAverageHeight(x + vertexX[v], z + vertexZ[v], 127) - base;
		}
		refresh();
	}

	/**
	 * Joins the seam with a neighbour placed at (dx, dy, dz) from this model: vertices the two
	 * share take the same position, the mean of both, so the seam has no gap.
	 */
	final void merge(DrawableModel other, int dy, int dx, int dz, boolean blend) {
		if (!blend) {
			return;
		}
		// Every pair of vertices is compared: vertexCount times other.vertexCount tests.
		for (int a = 0; a < vertexCount; a++) {
			for (int b = 0; b < other.vertexCount; b++) {
				// A vertex counts as shared when x and z are equal after the offset and y is
				// within 1.
				if (vertexX[a] == other.vertexX[b] + dx && vertexZ[a] == other.vertexZ[b] + dz
						&& Math.abs(vertexY[a] - (other.vertexY[b] + dy)) <= 1) {
					// The mean is floored: y 10 against 9 with dy 0 gives 9 on both sides. Both
					// models change; the other model's value is stored less dy so that the two
					// meet.
					int y = (vertexY[a] + other.vertexY[b] + dy) >> 1;
					vertexY[a] = y;
					other.vertexY[b] = y - dy;
				}
			}
		}
	}

	/** Records where the model would be drawn: the stand-in toolkits draw no 3-D. */
	final void render(AudioRotation matrix, Object clip, int mode) {
		render(matrix, clip, 0, mode);
	}

	final void render(AudioRotation matrix, Object clip, int depth, int mode) {
		int[] out = new int[3];
		screenX = new int[vertexCount];
		screenY = new int[vertexCount];
		drawn = false;
		for (int v = 0; v < vertexCount; v++) {
			matrix.transformPoint(vertexX[v], vertexY[v], vertexZ[v], out);
			// Depth is clamped to at least 1, so a vertex at or behind the camera cannot divide by
			// zero.
			int zz = Math.max(1, out[2]);
			// Perspective with a factor of 512: x 256 at depth 512 gives 256, and at depth 1024
			// gives 128.
			screenX[v] = (out[0] << 9) / zz;
			screenY[v] = (out[1] << 9) / zz;
			// drawn becomes true when any vertex lies in front of the camera.
			drawn |= out[2] > 0;
		}
	}

	/**
	 * Projects the model through the matrix and stores its screen bounds (relative to the
	 * projection centre) and mean depth in the slot: the stand-in toolkits draw no 3-D.
	 */
	final void computeBounds(AudioRotation matrix, EntityNodeSlot slot, int guard) {
		// The projection runs first so that screenX and screenY match this matrix.
		render(matrix, null, 0, 1);
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
		int[] out = new int[3];
		long depth = 0;
		for (int v = 0; v < vertexCount; v++) {
			x0 = Math.min(x0, screenX[v]);
			x1 = Math.max(x1, screenX[v]);
			y0 = Math.min(y0, screenY[v]);
			y1 = Math.max(y1, screenY[v]);
			// Each vertex is transformed again to get its unclamped depth, summed in a long.
			matrix.transformPoint(vertexX[v], vertexY[v], vertexZ[v], out);
			depth += out[2];
		}
		// With no vertices active is false, the bounds keep the int extremes and depth is 0.
		slot.active = drawn;
		slot.minX = x0;
		slot.minY = y0;
		slot.maxX = x1;
		slot.maxY = y1;
		// Two vertices at depths 100 and 300 give 200.
		slot.depth = vertexCount == 0 ? 0 : (int) (depth / vertexCount);
	}

	final void computeBoundsThreaded(AudioRotation matrix, EntityNodeSlot slot, int thread, int guard) {
		computeBounds(matrix, slot, guard);
	}

	final void draw(AudioRotation matrix, EntityNodeSlot slot, int guard) {
		computeBounds(matrix, slot, guard);
	}

	final void drawExtended(AudioRotation matrix, EntityNodeSlot slot, int parameter, int guard) {
		computeBounds(matrix, slot, guard);
	}

	/** True when the last render put some of the model in front of the camera. */
	final boolean F() {
		return drawn;
	}

	/** True while a texture of the model is not loaded yet. */
	final boolean r() {
		return !isLoaded();
	}

	// The stand-in toolkits load no textures for a model to wait on, so every model counts as loaded.
	final boolean isLoaded() {
		return true;
	}

	/** True when the point (x, y), relative to the projection centre, falls on a face. */
	final boolean hitTest(int y, int x, AudioRotation matrix, boolean exact, int mode) {
		// Projects first so the screen points match the matrix; the parameters take y before x.
		render(matrix, null, 0, mode);
		for (int f = 0; f < faceCount; f++) {
			int ax = screenX[faceA[f]], ay = screenY[faceA[f]];
			int bx = screenX[faceB[f]], by = screenY[faceB[f]];
			int cx = screenX[faceC[f]], cy = screenY[faceC[f]];
			// Three edge tests, in longs. A point is inside, or on an edge, when no two results
			// have opposite signs, so either winding works. For the face (0,0), (10,0), (0,10),
			// point (2,2) gives 20, 60, 20 and is a hit; point (20,20) gives 200 and -300 and is a
			// miss.
			long d1 = (long) (x - bx) * (ay - by) - (long) (ax - bx) * (y - by);
			long d2 = (long) (x - cx) * (by - cy) - (long) (bx - cx) * (y - cy);
			long d3 = (long) (x - ax) * (cy - ay) - (long) (cx - ax) * (y - ay);
			boolean neg = d1 < 0 || d2 < 0 || d3 < 0, pos = d1 > 0 || d2 > 0 || d3 > 0;
			if (!(neg && pos)) {
				return true;
			}
		}
		return false;
	}

	final boolean hitTestThreaded(int y, int x, AudioRotation matrix, boolean exact, int mode, int thread) {
		return hitTest(y, x, matrix, exact, mode);
	}

	/**
	 * The ground footprint in cells of 128 units: every cell a face covers, seen from above, in
	 * rows along z as the shadow grids lay them (TileGridRenderer). reuse is not kept: a new
	 * footprint is made each time.
	 */
	final PacketParser ba(PacketParser reuse) {
		// Cells are 128 units wide; x0 and z0 are the cells of the minimum corner.
		int x0 = minX >> 7, z0 = minZ >> 7;
		SpriteData footprint = new SpriteData(z0, x0, (maxZ >> 7) - z0 + 1, (maxX >> 7) - x0 + 1);
		for (int f = 0; f < faceCount; f++) {
			int ax = vertexX[faceA[f]], az = vertexZ[faceA[f]];
			int bx = vertexX[faceB[f]], bz = vertexZ[faceB[f]];
			int cx = vertexX[faceC[f]], cz = vertexZ[faceC[f]];
			// One sample step per 64 units of the longer edge from a, measured as |dx| + |dz|, and
			// at least one step. Edges of 256 give 4 steps, which sample 15 points.
			int steps = Math.max(1, Math.max(Math.abs(bx - ax) + Math.abs(bz - az), Math.abs(cx - ax) + Math.abs(cz - az)) >> 6);
			for (int i = 0; i <= steps; i++) {
				for (int j = 0; i + j <= steps; j++) {
					// The division truncates toward zero.
					int px = ax + ((bx - ax) * i + (cx - ax) * j) / steps;
					int pz = az + ((bz - az) * i + (cz - az) * j) / steps;
					footprint.mark(pz >> 7, px >> 7);
				}
			}
		}
		return footprint;
	}

	/**
	 * Returned by reference and shared with the source model and every copy.
	 */
	final AnimationFrame[] getAnimationFrames() {
		return animationFrames;
	}

	final VertexGroup[] getVertexGroups() {
		return vertexGroups;
	}

	/**
	 * One tick of the open modal widget (Texture3D): it is redrawn, and dropped once its
	 * interface is no longer loaded (client.getWidget finds another or none). What a tick does
	 * for a modal is read from the name and the widget calls the tree has; not proven.
	 */
	static final void handleModal(int guard) {
		// Needs a modal to be open: its id is read with no null check.
		Widget modal = ModalState.modalWidget;
		// If the lookup gives any other widget, the modal is cleared and is not redrawn this tick.
		if (client.getWidget(modal.id, 110) != modal) {
			ModalState.modalWidget = null;
			return;
		}
		RangeOperation.flagRedraw((byte) -65, modal);
	}
}
