/**
 * Turns decoded map records into ground triangles for a tile grid of planeCount planes.
 * decodeRegion and decodeSector read tile records from a Buffer through decodeTile into per-plane
 * underlay, overlay, shape and rotation byte grids and into heightOffsets. computeLighting then
 * averages underlay colours into a colour map per plane and passes each plane to buildTiles or
 * buildOverlayTiles, which write triangles into a Plane; renderPlanes builds toolkit planes from
 * the heights. computeLighting drops each plane's byte grids once that plane is built, so decoding
 * must come first. buildTiles and blendNeighbours share per-tile corner blend state through static
 * arrays of other classes.
 */
class LandscapeBuilder {
	/**
	 * Per-plane shade values, one cell larger than the map on each axis; the tile builders combine
	 * the value 4 into a cell through Actor.withFlag for flat tiles that pass the shade checks.
	 */
	protected byte[][][] shadows;

	/**
	 * Incremented once per buildOverlayTiles call; like the other static Calls counters, it is
	 * only ever incremented by one method of this class.
	 */
	static int renderCount;
	/**
	 * Overlay shape per tile, (opcode - 2) / 4 for record opcodes 2 to 49, so 0 to 11; buildTiles
	 * may turn a tile's shape into 12, 13 or 14 locally, and these values index the triangle
	 * tables.
	 */
	private byte[][][] overlayShapes;
	static int setRegionCalls;
	/**
	 * Y offsets, in 1/512 tile units, of the 13 shape points paired with shapeX. Points 0 to 7
	 * walk the tile border from (0,0), with corners at even indices and edge midpoints at odd
	 * ones, so a quarter turn shifts a border index by 2. Points 8 to 12 lie inside the tile, and
	 * 12 is the centre (256,256).
	 */
	private int[] shapeY;
	static int chunkCalls;
	/**
	 * Underlay id per tile, stored as opcode - 81, so opcodes 82 to 255 give 1 to 174. Readers
	 * mask with 0xff, 0 means none, and lookups pass id - 1 to UnderlayStore.
	 */
	private byte[][][] underlayIds;
	/**
	 * Overlay definitions, queried with the overlay id minus 1.
	 */
	private TextureStore textures;
	static int blendCalls;
	static int sectorCalls;
	protected byte[][][] shapeTypes;
	/**
	 * Corner heights per plane, sized (sizeX + 1) x (sizeY + 1) so the far edge of the last tile
	 * has a cell. decodeTile stores plane 0 as a negated multiple of 32 and upper planes relative
	 * to the plane below; e.g. elevation 3 over a lower corner of -96 gives -96 - 96 = -192.
	 */
	protected int[][][] heightOffsets;
	private int[] shapeX;
	/**
	 * Underlay definitions, queried with id - 1; renderPlanes sets this to null when asked, after
	 * which computeLighting and the builders can no longer look underlays up.
	 */
	private UnderlayStore underlays;
	/**
	 * Map width in tiles; the byte grids have this many columns, the height and shadow grids one
	 * more.
	 */
	protected int sizeX;
	/**
	 * Overlay id per tile, stored as the raw signed byte from the record; readers mask with 0xff,
	 * so 0 means none and lookups pass id - 1.
	 */
	private byte[][][] overlayIds;
	static int setHeightCalls;
	static int lineFlag;
	static int updateCalls;
	static int addHeightCalls;
	/**
	 * Set by the constructor. When true, decodeTile writes only plane 0 heights, tile flags and
	 * ground attributes are skipped, and the tile builders fetch three extra per-tile values for
	 * the Plane.
	 */
	protected boolean lowDetail;
	/**
	 * Overlay rotation per tile, (record rotation - 2 + opcode) reduced with ArrayUtils.bitAnd and
	 * 3; buildTiles treats 1, 2 and 3 as quarter turns and any other value as none.
	 */
	private byte[][][] overlayRotations;
	static int lineCalls;
	/**
	 * Created when the class loads and set to null by clearPendingPacket.
	 */
	static IncomingPacket pendingPacket = new IncomingPacket(125, 6);
	static int paintCalls;
	protected int sizeY;
	static int shadeCalls;
	/**
	 * Number of planes; each per-plane grid is allocated with this size and the decode and build
	 * loops run over it.
	 */
	protected int planeCount;
	static int mapCalls;
	static int tileCount = 0;
	static int tileCalls;

	/**
	 * Resets heights on every plane in the rectangle of width columns from startX and length rows
	 * from startY, through fillHeightRow. Passing reset false also turns lowDetail off first,
	 * which changes every later decode and build.
	 */
	final void fillHeights(boolean reset, int startY, int startX, int length, int width) {
		if (!reset)
			lowDetail = false;
		for (int plane = 0; plane < planeCount; plane++)
			fillHeightRow(startY, startX, width, plane, length, -9185);

		updateCalls++;
	}

	/**
	 * Reads one tile record: a run of opcodes ended by 0 or 1. Opcodes 2 to 49 carry an overlay
	 * byte, 50 to 81 set the tile flags to opcode - 49, and 82 and up set the underlay; 0 ends
	 * with a derived height and 1 reads an elevation byte and ends. With decode false nothing is
	 * read and the buffer stays where it was. With skipAttributes true the overlay bytes are still
	 * consumed, but only the height is stored.
	 */
	private final void decodeTile(Buffer buffer, int worldX, boolean decode, boolean skipAttributes, int x, int offsetY,
			int offsetX, int y, int worldY, int plane, int rotation) {
		tileCalls++;
		// Rotation moves the height write by one cell: 1 adds one to Y, 2 adds one to both, 3 adds
		// one to X, while 0 or any other value keeps the caller's offsets.
		if (rotation != 1) {
			if (rotation != 2) {
				if (rotation == 3)
					offsetX = 1;
			} else {
				offsetX = 1;
				offsetY = 1;
			}
		} else
			offsetY = 1;
		if (decode) {
			// Only tiles inside the map change state; the others fall through to the discard loop
			// below, which must read exactly the same bytes so that the next record starts in the
			// right place.
			if (x >= 0 && x < sizeX && y >= 0 && y < sizeY) {
				// Flags are cleared before the opcodes run, so a record without opcodes 50 to 81
				// leaves 0 rather than an older value.
				if (!lowDetail && !skipAttributes)
					TileFlagStore.tileFlags[plane][x][y] = 0;
				while (true) {
					int opcode = buffer.readUByte();
					// Opcode 0 carries no explicit height. On plane 0 the height is
					// LandscapeBuilderSub.getNoise at the world coordinates plus fixed offsets,
					// times -32; on higher planes it is the lower plane's height minus 960.
					if (opcode == 0) {
						// In low detail the height always goes to plane 0, whatever plane is being
						// decoded, and opcode 0 writes 0.
						if (lowDetail) {
							heightOffsets[0][x - -offsetX][offsetY + y] = 0;
							return;
						}
						if (plane == 0) {
							heightOffsets[0][x + offsetX][offsetY + y] = -LandscapeBuilderSub.getNoise(true,
									worldY + 556238, 932731 + worldX) * 8 << 2;
							return;
						}
						heightOffsets[plane][x - -offsetX][y + offsetY] = -960
								+ heightOffsets[plane - 1][offsetX + x][offsetY + y];
						return;
					}
					if (opcode == 1) {
						int elevation = buffer.readUByte();
						if (!lowDetail) {
							// Elevation 1 is read as 0, so 0 and 1 both give a flat 0 on plane 0;
							// e.g. 5 gives -(5 * 8 << 2) = -160.
							if (elevation == 1)
								elevation = 0;
							if (plane == 0) {
								heightOffsets[0][x + offsetX][y + offsetY] = -elevation * 8 << 2;
								return;
							}
							heightOffsets[plane][offsetX + x][y - -offsetY] = -(8 * elevation << 2)
									+ heightOffsets[plane - 1][x + offsetX][offsetY + y];
							return;
						}
						// Low detail keeps the elevation positive and skips the 1-to-0 rule, e.g.
						// 5 gives 160.
						heightOffsets[0][x + offsetX][offsetY + y] = 8 * elevation << 2;
						return;
					}
					// The loop continues after opcodes 2 to 255 and only returns on 0 or 1, so a
					// record may set overlay, flags and underlay in any order, with a later opcode
					// of the same kind overwriting an earlier one.
					if (opcode <= 49) {
						if (skipAttributes) {
							buffer.readUByte();
							continue;
						}
						overlayIds[plane][x][y] = buffer.readSignedByte();
						// Opcodes 2 to 5 give shape 0, 6 to 9 give shape 1, and so on up to 46 to
						// 49 for shape 11; the same opcode also supplies the rotation below.
						overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
						// E.g. opcode 7 with record rotation 1 passes 1 - 2 + 7 = 6 to
						// ArrayUtils.bitAnd with 3.
						overlayRotations[plane][x][y] = (byte) ArrayUtils.bitAnd(3, rotation - 2 + opcode);
						continue;
					}
					// Opcodes 50 to 81 become flag values 1 to 32 and take no extra byte; in low
					// detail or with skipAttributes they are read and dropped.
					if (opcode <= 81) {
						if (!lowDetail && !skipAttributes)
							TileFlagStore.tileFlags[plane][x][y] = (byte) (opcode - 49);
						continue;
					}
					// Opcodes 82 to 255 carry no extra byte either; the underlay id is opcode -
					// 81.
					if (!skipAttributes)
						underlayIds[plane][x][y] = (byte) (-81 + opcode);
				}
			}
			// tile lies outside the map: read and discard its data
			while (true) {
				int opcode = buffer.readUByte();
				if (opcode == 0)
					return;
				// Mirrors the in-map loop byte for byte: opcode 1 has one elevation byte, 2 to 49
				// have one overlay byte, and 50 and up have none.
				if (opcode == 1) {
					buffer.readUByte();
					return;
				}
				if (opcode <= 49)
					buffer.readUByte();
			}
		}
	}

	/**
	 * Builds the triangles for every tile of one plane on the legacy path. For each tile it
	 * resolves the overlay and underlay definitions, chooses a split for plain tiles and gathers
	 * neighbour blends through blendNeighbours into the static blend arrays. It then picks one of
	 * three triangle table sets, fills per-vertex position, colour, texture and height arrays, and
	 * hands them to groundPlane.setTile. colMap supplies the averaged underlay colour of each
	 * tile; occlusionPlane and lightingPlane may be null, which leaves the matching vertex arrays
	 * out.
	 */
	private final void buildTiles(int plane, GraphicsToolkit toolkit, Plane groundPlane, Plane occlusionPlane,
			Plane lightingPlane, int[][] colMap, boolean noSceneTiles) {
		shadeCalls++;
		// With noSceneTiles true the plane is left untouched apart from the counter.
		if (noSceneTiles)
			return;
		byte[][] shapes = overlayShapes[plane];
		byte[][] rotations = overlayRotations[plane];
		byte[][] underlaysHere = underlayIds[plane];
		byte[][] overlaysHere = overlayIds[plane];
		for (int x = 0; ~x > ~sizeX; x++) {
			// nextX and nextY clamp at the last column and row, so edge tiles use their own cell
			// as the far neighbour; e.g. with sizeX 64, tile 63 has nextX 63.
			int nextX = x >= sizeX - 1 ? x : 1 + x;
			for (int y = 0; sizeY > y; y++) {
				int nextY = ~(-1 + sizeY) >= ~y ? y : y + 1;
				// When RenderFlags.selectedId is not -1, only tiles that
				// Node_TextureOp_TileCheck.isTileFlagged accepts are built, and the others are
				// skipped without being marked dirty.
				if (~RenderFlags.selectedId != 0
						&& !Node_TextureOp_TileCheck.isTileFlagged(RenderFlags.selectedId, (byte) 39, plane, y, x))
					continue;
				boolean flagged = false;
				boolean blended = false;
				boolean[] edgeBlend = new boolean[4];
				byte shape = shapes[x][y];
				int rotation = rotations[x][y];
				int overlayId = 0xff & overlaysHere[x][y];
				int underlayId = underlaysHere[x][y] & 0xff;
				int surroundedTile = underlaysHere[x][nextY] & 0xff;
				int surroundedDiagonalTile = 0xff & underlaysHere[nextX][nextY];
				int surroundedTileNextX = underlaysHere[nextX][y] & 0xff;
				// A tile with neither overlay nor underlay is skipped without being marked dirty.
				if (overlayId == 0 && underlayId == 0)
					continue;
				TextureDefinition overlayDefinition = overlayId != 0 ? textures.getTexture((byte) 45, overlayId - 1)
						: null;
				UnderlayDefinition underlayDefinition = underlayId == 0 ? null
						: underlays.getUnderlay(1, underlayId - 1);
				// A shape-0 tile without an overlay becomes shape 12, which the split step and the
				// triangle tables treat apart from the overlay shapes 0 to 11.
				if (shape == 0 && overlayDefinition == null)
					shape = 12;
				TextureDefinition shadowUsageDefinition = overlayDefinition;
				// A lit overlay over an underlay on a non-zero shape makes the tile blended, which
				// selects the alternate tables and lets underlay corners take the overlay's
				// texture.
				if (overlayDefinition != null) {
					// An overlay with neither texture nor shadow id draws nothing, but
					// shadowUsageDefinition keeps it so that its opacity still decides the shade
					// value below.
					if (overlayDefinition.textureId == -1 && overlayDefinition.shadowId == -1) {
						shadowUsageDefinition = overlayDefinition;
						overlayDefinition = null;
					} else if (underlayDefinition != null && shape != 0)
						blended = overlayDefinition.lit;
				}
				// pick the split direction of plain tiles from the surrounding underlays
				if ((shape == 0 || shape == 12) && x > 0 && y > 0 && sizeX > x && sizeY > y) {
					int countNW = 0;
					int countNE = 0;
					int countSE = 0;
					int countSW = 0;
					// Each of the 8 neighbours scores +1 when its underlay byte equals this tile's
					// and -1 otherwise. A diagonal neighbour scores its own corner and an edge
					// neighbour scores both corners of that edge, so each corner sums three
					// neighbours and ends between -3 and 3.
					countNW += underlayId != underlaysHere[-1 + x][y - 1] ? -1 : 1;
					countSE += underlaysHere[nextX][nextY] == underlayId ? 1 : -1;
					countNE += underlaysHere[nextX][-1 + y] != underlayId ? -1 : 1;
					if (underlayId != underlaysHere[x][y - 1]) {
						countNE--;
						countNW--;
					} else {
						countNW++;
						countNE++;
					}
					countSW += underlaysHere[x - 1][nextY] == underlayId ? 1 : -1;
					if (underlaysHere[nextX][y] != underlayId) {
						countSE--;
						countNE--;
					} else {
						countSE++;
						countNE++;
					}
					if (underlaysHere[x][nextY] == underlayId) {
						countSE++;
						countSW++;
					} else {
						countSW--;
						countSE--;
					}
					if (underlaysHere[x - 1][y] == underlayId) {
						countNW++;
						countSW++;
					} else {
						countSW--;
						countNW--;
					}
					// Rotation becomes 0 when |NW - SE| >= |NE - SW| and 1 otherwise; e.g. NW 3,
					// SE 3, NE 1 and SW -1 give 0 against 2, so rotation 1. A tie compares the two
					// diagonal height differences from groundPlane in the same way.
					int diagonalA = -countSE + countNW;
					if (diagonalA < 0)
						diagonalA = -diagonalA;
					int diagonalB = countNE - countSW;
					if (diagonalB < 0)
						diagonalB = -diagonalB;
					if (diagonalA == diagonalB) {
						diagonalA = groundPlane.getTileHeight(14, x, y) - groundPlane.getTileHeight(-121, nextX, nextY);
						diagonalB = groundPlane.getTileHeight(-125, nextX, y) + -groundPlane.getTileHeight(-128, x, nextY);
						if (diagonalA < 0)
							diagonalA = -diagonalA;
						if (diagonalB < 0)
							diagonalB = -diagonalB;
					}
					rotation = ~diagonalA <= ~diagonalB ? 0 : 1;
				}
				// Blend slots 0 to 7 follow the shape point order in map orientation. Before
				// blendNeighbours runs, each slot starts with priority -1 and weight 1, meaning no
				// overlay has claimed it yet.
				for (int k = 0; k < 13; k++) {
					BlendPriorities.blendLevels[k] = -1;
					LoadState.blendWeights[k] = 1;
				}
				// shapeFaces tells which of the four sides the tile's own shape covers; lit
				// overlays use the blended masks.
				boolean[] shapeFaces = overlayDefinition != null && overlayDefinition.lit
						? TriangleTables.blendedMasks[shape] : PendingLoader.flags[shape];
				blendNeighbours(rotation, sizeY, (byte) -128, shapes, x, y, overlayDefinition, rotations, sizeX,
						overlaysHere, shape, underlayDefinition, edgeBlend, toolkit);
				// A per-vertex HSL array is needed when a vertex's HSL can differ from its colour
				// (colors). That happens when the overlay's shadowId differs from its textureId (its
				// colour), or when a set blend point's texture colour differs from its colour.
				boolean texturePadded = overlayDefinition != null
						&& overlayDefinition.shadowId != overlayDefinition.textureId;
				if (!texturePadded)
					for (int corner = 0; corner < 8; corner++)
						if (BlendPriorities.blendLevels[corner] >= 0
								&& BlendColors.blendColors[corner] != BlendTextures.blendTextures[corner]) {
							texturePadded = true;
							break;
						}
				// Sides are numbered 0 for y-1, 1 for x+1, 2 for y+1 and 3 for x-1. For each side
				// the tile's shape leaves open, the edge blend is also forced on when
				// ArrayUtils.bitAnd of the weights of that side's two corner slots is 0. Weights
				// are 256, 512, 128 and 64 from the diagonal neighbours, 32, 16, 8 and 4 from the
				// sides and 2 from the tile's own overlay, so a corner weighted 256 beside one
				// weighted 512 forces the blend.
				if (!shapeFaces[3 & rotation + 1])
					edgeBlend[1] = AbstractRenderer_Animated.orBooleans(edgeBlend[1],
							ArrayUtils.bitAnd(LoadState.blendWeights[4], LoadState.blendWeights[2]) == 0);
				if (!shapeFaces[3 - -rotation & 3])
					edgeBlend[3] = AbstractRenderer_Animated.orBooleans(edgeBlend[3],
							~ArrayUtils.bitAnd(LoadState.blendWeights[6], LoadState.blendWeights[0]) == -1);
				if (!shapeFaces[3 & rotation])
					edgeBlend[0] = AbstractRenderer_Animated.orBooleans(edgeBlend[0],
							ArrayUtils.bitAnd(LoadState.blendWeights[0], LoadState.blendWeights[2]) == 0);
				if (!shapeFaces[3 & 2 - -rotation])
					edgeBlend[2] = AbstractRenderer_Animated.orBooleans(edgeBlend[2],
							~ArrayUtils.bitAnd(LoadState.blendWeights[6], LoadState.blendWeights[4]) == -1);
				// A plain tile with two adjacent blended sides becomes shape 13 (from 0) or 14
				// (from 12), turned so that its corner meets those sides. The two side flags are
				// then cleared, so no extra split triangles are added for them. Sides 0 and 3 give
				// rotation 0, sides 0 and 1 give 3, sides 1 and 2 give 2, and sides 2 and 3 give
				// 1.
				if (!blended && (shape == 0 || shape == 12))
					if (edgeBlend[0] && !edgeBlend[1] && !edgeBlend[2] && edgeBlend[3]) {
						shape = ~shape != -1 ? (byte) 14 : (byte) 13;
						edgeBlend[3] = false;
						edgeBlend[0] = false;
						rotation = 0;
					} else if (edgeBlend[0] && edgeBlend[1] && !edgeBlend[2] && !edgeBlend[3]) {
						shape = shape != 0 ? (byte) 14 : (byte) 13;
						rotation = 3;
						edgeBlend[1] = false;
						edgeBlend[0] = false;
					} else if (!edgeBlend[0] && edgeBlend[1] && edgeBlend[2] && !edgeBlend[3]) {
						shape = shape != 0 ? (byte) 14 : (byte) 13;
						edgeBlend[2] = false;
						edgeBlend[1] = false;
						rotation = 2;
					} else if (!edgeBlend[0] && !edgeBlend[1] && edgeBlend[2] && edgeBlend[3]) {
						edgeBlend[3] = false;
						edgeBlend[2] = false;
						rotation = 1;
						shape = shape == 0 ? (byte) 13 : (byte) 14;
					}
				boolean simple = !blended && !edgeBlend[0] && !edgeBlend[2] && !edgeBlend[1] && !edgeBlend[3];
				int[] cornerA = null;
				int[] triangleB;
				int plainTriangleCount;
				int[] triangleC;
				int[] triangleA;
				int blendTriangleCount;
				// Three table sets: plain tiles use the shape tables, blended tiles the alternate
				// tables, and tiles with any blended side the plain-corner tables. cornerA stays
				// null for plain tiles; the split checks below test the edge flag first, and all
				// flags are false there, so it is never read.
				if (simple) {
					triangleB = BitPackedFlags.patternTable[shape];
					plainTriangleCount = overlayDefinition != null ? TriangleTables.shapeCounts[shape] : 0;
					triangleC = TriangleTables.vertexC[shape];
					triangleA = ItemSearch.tables[shape];
					blendTriangleCount = underlayDefinition != null ? TriangleTables.overlayTypeCounts[shape] : 0;
				} else if (blended) {
					blendTriangleCount = underlayDefinition == null ? 0 : TriangleTables.overlayCounts[shape];
					cornerA = ProjectileCachedNode.neighbourTable[shape];
					triangleA = TriangleTables.alternateB[shape];
					triangleB = TriangleTables.alternateC[shape];
					triangleC = TriangleTables.alternateD[shape];
					plainTriangleCount = overlayDefinition != null ? TriangleTables.underlayCounts[shape] : 0;
				} else {
					plainTriangleCount = overlayDefinition != null ? GLXVertexBuffer.sizes[shape] : 0;
					triangleB = TriangleTables.plainCornerC[shape];
					triangleA = TriangleTables.plainCornerA[shape];
					cornerA = TextureDefinition.faceLinks[shape];
					triangleC = CachedNode.neighbourTable[shape];
					blendTriangleCount = underlayDefinition != null ? TriangleTables.plainOverlayCounts[shape] : 0;
				}
				int totalTriangleCount = plainTriangleCount + blendTriangleCount;
				// A tile whose present layers give no triangles is only marked dirty; setTile is
				// not called for it.
				if (totalTriangleCount <= 0)
					TileMarker.markDirty(plane, x, y);
				else {
					// Each blended side turns one triangle into two by adding its edge midpoint,
					// so it adds one triangle, and three vertices, to the arrays sized here.
					if (edgeBlend[0])
						totalTriangleCount++;
					if (edgeBlend[2])
						totalTriangleCount++;
					if (edgeBlend[1])
						totalTriangleCount++;
					if (edgeBlend[3])
						totalTriangleCount++;
					int activeTriangleIndex = 0;
					int vertexIndex = 0;
					int totalVertexCount = 3 * totalTriangleCount;
					// triangleVertexHSL exists only when texturePadded is set, heightDeltas only
					// with a lighting plane, and occlusionColors with either plane; each stays
					// null otherwise and is passed to setTile as is.
					int[] triangleVertexHSL = !texturePadded ? null : new int[totalVertexCount];
					int[] xs = new int[totalVertexCount];
					int[] zs = new int[totalVertexCount];
					int[] colors = new int[totalVertexCount];
					int[] textureIds = new int[totalVertexCount];
					int[] triangleTextureScale = new int[totalVertexCount];
					int[] heightDeltas = lightingPlane == null ? null : new int[totalVertexCount];
					int[] occlusionColors = lightingPlane == null && occlusionPlane == null ? null
							: new int[totalVertexCount];
					int overlayColor = -1;
					int overlayTextureId = -1;
					// The defaults -1, -1 and 256 remain when there is no overlay; the underlay
					// loop reads these values for the shape points of blended tiles.
					int scale = 256;
					// Without an overlay, the else branches below still advance the table index
					// past the overlay triangles, so the underlay triangles read from the right
					// entries.
					if (overlayDefinition != null) {
						overlayTextureId = overlayDefinition.frameId;
						overlayColor = overlayDefinition.textureId;
						scale = overlayDefinition.scale;
						int color = TextureSource.getTextureColor(overlayDefinition, toolkit, 0);
						for (int textureTriangle = 0; textureTriangle < plainTriangleCount; textureTriangle++) {
							boolean readShape = false;
							int vertexCount;
							// A triangle that cornerA lists for a blended side is emitted as two
							// triangles through that side's midpoint, 1, 3, 5 or 7, as faceIndices
							// A,1,B and 1,C,B. The side index is turned back by the rotation; e.g.
							// with rotation 1, 3 & -1 is 3, and local midpoint 1 at (256,0)
							// rotates to (0,256), on the x-1 side, which is side 3.
							if (edgeBlend[3 & -rotation] && activeTriangleIndex == cornerA[0]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 1;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 1;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
								vertexCount = 6;
							} else if (edgeBlend[3 & 2 - rotation] && cornerA[2] == activeTriangleIndex) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 5;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 5;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								vertexCount = 6;
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
							} else if (edgeBlend[3 & 1 + -rotation] && ~activeTriangleIndex == ~cornerA[1]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 3;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 3;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
								vertexCount = 6;
							} else if (edgeBlend[3 & 3 - rotation] && cornerA[3] == activeTriangleIndex) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 7;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 7;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
								vertexCount = 6;
							} else {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								vertexCount = 3;
							}
							for (int indexInFaceDesc = 0; ~indexInFaceDesc > ~vertexCount; indexInFaceDesc++) {
								int cornerId = CornerBuffer.faceIndices[indexInFaceDesc];
								// Border points shift by two per quarter turn, so this maps a
								// shape point to its blend slot in map orientation; e.g. point 0
								// at rotation 1 gives -2 & 7 = 6, and (0,0) rotates to (0,512),
								// which is slot 6's position. Inner points 8 to 12 never use the
								// result because blending needs cornerId < 8.
								int rotatedCornerId = -(2 * rotation) + cornerId & 7;
								int localTileX = shapeX[cornerId];
								int localTileY = shapeY[cornerId];
								int ofsY;
								int ofsX;
								// Quarter turns of the 512-unit tile: 1 maps (x,y) to (y, 512 -
								// x), 2 to (512 - x, 512 - y) and 3 to (512 - y, x); other values
								// leave the point unchanged.
								if (rotation == 1) {
									ofsY = -localTileX + 512;
									ofsX = localTileY;
								} else if (rotation != 2) {
									if (rotation != 3) {
										ofsX = localTileX;
										ofsY = localTileY;
									} else {
										ofsX = 512 - localTileY;
										ofsY = localTileX;
									}
								} else {
									ofsX = 512 - localTileX;
									ofsY = -localTileY + 512;
								}
								xs[vertexIndex] = ofsX;
								zs[vertexIndex] = ofsY;
								// Corners flagged in shapeType get the lighting minus ground
								// height. The others get occlusion against ground, or ground
								// against lighting when lighting is present.
								if (heightDeltas != null && NpcNode.movementMasks[shape][cornerId]) {
									// Plane coordinates are the tile index times 512 plus the
									// in-tile offset; e.g. tile 3 with offset 256 gives 1792.
									int planeX = ofsX + (x << 9);
									int planeY = ofsY + (y << 9);
									heightDeltas[vertexIndex] = lightingPlane.getAverageHeight(planeX, planeY, -79)
											- groundPlane.getAverageHeight(planeX, planeY, -64);
								}
								if (occlusionColors != null) {
									if (lightingPlane != null && !NpcNode.movementMasks[shape][cornerId]) {
										int planeX = ofsX + (x << 9);
										int planeY = (y << 9) + ofsY;
										occlusionColors[vertexIndex] = groundPlane.getAverageHeight(planeX, planeY, -90)
												+ -lightingPlane.getAverageHeight(planeX, planeY, 93);
									} else if (occlusionPlane != null
											&& !Node_ClanUpdate_Pair.validPairs[shape][cornerId]) {
										int planeX = (x << 9) + ofsX;
										int planeY = (y << 9) - -ofsY;
										occlusionColors[vertexIndex] = occlusionPlane.getAverageHeight(planeX, planeY, -60)
												+ -groundPlane.getAverageHeight(planeX, planeY, -107);
									}
								}
								// A border vertex takes the blended neighbour texture only when
								// that slot's priority is strictly above the overlay's
								// packedFlags; an overlay whose priority is equal or higher keeps
								// its own texture, scale and colour.
								if (cornerId < 8
										&& overlayDefinition.packedFlags < BlendPriorities.blendLevels[rotatedCornerId]) {
									if (triangleVertexHSL != null)
										triangleVertexHSL[vertexIndex] = BlendColors.blendColors[rotatedCornerId];
									triangleTextureScale[vertexIndex] = CameraConstants.blendSizes[rotatedCornerId];
									textureIds[vertexIndex] = GameStateManager.scratchInts[rotatedCornerId];
									colors[vertexIndex] = BlendTextures.blendTextures[rotatedCornerId];
								} else {
									if (triangleVertexHSL != null)
										triangleVertexHSL[vertexIndex] = color;
									textureIds[vertexIndex] = overlayDefinition.frameId;
									triangleTextureScale[vertexIndex] = overlayDefinition.scale;
									colors[vertexIndex] = overlayColor;
								}
								vertexIndex++;
							}
							activeTriangleIndex++;
						}
						// Ground attributes are set only for plane 0 in full detail, with the
						// overlay's sizeX multiplied by 8.
						if (!lowDetail && plane == 0)
							EntityNode.setTileAttributes(x, y, overlayDefinition.flagBits,
									overlayDefinition.sizeX * 8, overlayDefinition.alpha);
						// The tile is flagged for setTile when a shape other than 12 has a
						// textured, transparent overlay.
						if (shape != 12 && overlayDefinition.textureId != -1 && overlayDefinition.transparent)
							flagged = true;
					} else if (simple)
						activeTriangleIndex += TriangleTables.shapeCounts[shape];
					else if (blended)
						activeTriangleIndex += TriangleTables.underlayCounts[shape];
					else
						activeTriangleIndex += GLXVertexBuffer.sizes[shape];
					if (underlayDefinition != null) {
						// A neighbour without an underlay falls back to this tile's own, so that
						// corner takes this tile's texture, while colMap still supplies the
						// neighbour cell's colour.
						if (surroundedDiagonalTile == 0)
							surroundedDiagonalTile = underlayId;
						if (surroundedTileNextX == 0)
							surroundedTileNextX = underlayId;
						if (surroundedTile == 0)
							surroundedTile = underlayId;
						// Definitions for the four corner cells, in order: (x,y), (x,nextY),
						// (nextX,nextY) and (nextX,y).
						UnderlayDefinition blendXYDefinition = underlays.getUnderlay(1, -1 + underlayId);
						UnderlayDefinition blendX1YDefinition = underlays.getUnderlay(1, surroundedTile - 1);
						UnderlayDefinition blendX1Y1Definition = underlays.getUnderlay(1, -1 + surroundedDiagonalTile);
						UnderlayDefinition blendXY1Definition = underlays.getUnderlay(1, -1 + surroundedTileNextX);
						for (int blendTriangle = 0; blendTriangle < blendTriangleCount; blendTriangle++) {
							boolean isTriangleFlipped = false;
							int cornerCount;
							if (edgeBlend[-rotation & 3] && ~activeTriangleIndex == ~cornerA[0]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 1;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 1;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
								cornerCount = 6;
							} else if (edgeBlend[-rotation + 2 & 3] && ~activeTriangleIndex == ~cornerA[2]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 5;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 5;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								cornerCount = 6;
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
							} else if (edgeBlend[3 & -rotation + 1] && activeTriangleIndex == cornerA[1]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 3;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 3;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
								cornerCount = 6;
							} else if (edgeBlend[3 + -rotation & 3] && ~activeTriangleIndex == ~cornerA[3]) {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = 7;
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								CornerBuffer.faceIndices[3] = 7;
								CornerBuffer.faceIndices[4] = triangleC[activeTriangleIndex];
								cornerCount = 6;
								CornerBuffer.faceIndices[5] = triangleB[activeTriangleIndex];
							} else {
								CornerBuffer.faceIndices[0] = triangleA[activeTriangleIndex];
								CornerBuffer.faceIndices[1] = triangleC[activeTriangleIndex];
								CornerBuffer.faceIndices[2] = triangleB[activeTriangleIndex];
								cornerCount = 3;
							}
							// The index advances before the vertex loop here and after it in the
							// overlay loop; both read the same entry because faceIndices is filled
							// first.
							activeTriangleIndex++;
							for (int indexInFaceDesc = 0; ~cornerCount < ~indexInFaceDesc; indexInFaceDesc++) {
								int cornerId = CornerBuffer.faceIndices[indexInFaceDesc];
								int rotatedCornerId = 7 & cornerId - 2 * rotation;
								int localTileX = shapeX[cornerId];
								int localTileY = shapeY[cornerId];
								int ofsY;
								int ofsX;
								if (rotation == 1) {
									ofsY = 512 - localTileX;
									ofsX = localTileY;
								} else if (rotation == 2) {
									ofsY = -localTileY + 512;
									ofsX = 512 + -localTileX;
								} else if (rotation == 3) {
									ofsY = localTileX;
									ofsX = 512 - localTileY;
								} else {
									ofsX = localTileX;
									ofsY = localTileY;
								}
								xs[vertexIndex] = ofsX;
								zs[vertexIndex] = ofsY;
								if (heightDeltas != null && NpcNode.movementMasks[shape][cornerId]) {
									int planeX = ofsX + (x << 9);
									int planeY = (y << 9) - -ofsY;
									heightDeltas[vertexIndex] = lightingPlane.getAverageHeight(planeX, planeY, 92)
											+ -groundPlane.getAverageHeight(planeX, planeY, 120);
								}
								if (occlusionColors != null) {
									if (lightingPlane != null && !NpcNode.movementMasks[shape][cornerId]) {
										int planeX = ofsX + (x << 9);
										int planeY = (y << 9) + ofsY;
										occlusionColors[vertexIndex] = groundPlane.getAverageHeight(planeX, planeY, 105)
												+ -lightingPlane.getAverageHeight(planeX, planeY, 75);
									} else if (occlusionPlane != null
											&& !Node_ClanUpdate_Pair.validPairs[shape][cornerId]) {
										int planeX = (x << 9) + ofsX;
										int planeY = ofsY + (y << 9);
										occlusionColors[vertexIndex] = occlusionPlane.getAverageHeight(planeX, planeY, 91)
												- groundPlane.getAverageHeight(planeX, planeY, -55);
									}
								}
								// Unlike overlay vertices, an underlay border vertex takes any
								// blend that claimed the slot, whatever its priority.
								if (cornerId < 8 && BlendPriorities.blendLevels[rotatedCornerId] >= 0) {
									if (triangleVertexHSL != null)
										triangleVertexHSL[vertexIndex] = BlendColors.blendColors[rotatedCornerId];
									triangleTextureScale[vertexIndex] = CameraConstants.blendSizes[rotatedCornerId];
									textureIds[vertexIndex] = GameStateManager.scratchInts[rotatedCornerId];
									colors[vertexIndex] = BlendTextures.blendTextures[rotatedCornerId];
								} else {
									// On blended tiles, the points the shape marks in
									// NpcNode.movementMasks take the overlay's texture, scale and
									// colour.
									if (blended && NpcNode.movementMasks[shape][cornerId]) {
										textureIds[vertexIndex] = overlayTextureId;
										triangleTextureScale[vertexIndex] = scale;
										colors[vertexIndex] = overlayColor;
									} else if (ofsX == 0 && ofsY == 0) {
										colors[vertexIndex] = colMap[x][y];
										textureIds[vertexIndex] = blendXYDefinition.textureId;
										triangleTextureScale[vertexIndex] = blendXYDefinition.textureSize;
									} else if (ofsX == 0 && ofsY == 512) {
										colors[vertexIndex] = colMap[x][nextY];
										textureIds[vertexIndex] = blendX1YDefinition.textureId;
										triangleTextureScale[vertexIndex] = blendX1YDefinition.textureSize;
									} else if (ofsX == 512 && ofsY == 512) {
										colors[vertexIndex] = colMap[nextX][nextY];
										textureIds[vertexIndex] = blendX1Y1Definition.textureId;
										triangleTextureScale[vertexIndex] = blendX1Y1Definition.textureSize;
									} else if (ofsX == 512 && ofsY == 0) {
										colors[vertexIndex] = colMap[nextX][y];
										textureIds[vertexIndex] = blendXY1Definition.textureId;
										triangleTextureScale[vertexIndex] = blendXY1Definition.textureSize;
									} else {
										// Other points take the texture of their quadrant's
										// corner, with offset 256 counting as the far half, and a
										// bilinear colour. The offset is scaled to 0..128 by << 7
										// >> 9, so 256 gives 64 and 384 gives 96; two calls blend
										// along x at both rows, and a third blends those results
										// along y.
										if (ofsX >= 256) {
											if (ofsY >= 256) {
												textureIds[vertexIndex] = blendX1Y1Definition.textureId;
												triangleTextureScale[vertexIndex] = blendX1Y1Definition.textureSize;
											} else {
												textureIds[vertexIndex] = blendXY1Definition.textureId;
												triangleTextureScale[vertexIndex] = blendXY1Definition.textureSize;
											}
										} else if (ofsY < 256) {
											textureIds[vertexIndex] = blendXYDefinition.textureId;
											triangleTextureScale[vertexIndex] = blendXYDefinition.textureSize;
										} else {
											textureIds[vertexIndex] = blendX1YDefinition.textureId;
											triangleTextureScale[vertexIndex] = blendX1YDefinition.textureSize;
										}
										// bilinear blend of the four corner colours
										int color1 = Interpolator.interpolate(19417, colMap[x][y], ofsX << 7 >> 9,
												colMap[nextX][y]);
										int color2 = Interpolator.interpolate(19417, colMap[x][nextY], ofsX << 7 >> 9,
												colMap[nextX][nextY]);
										colors[vertexIndex] = Interpolator.interpolate(19417, color1,
												ofsY << 7 >> 9, color2);
									}
									// For underlay vertices the HSL entry copies the colour chosen
									// above.
									if (triangleVertexHSL != null)
										triangleVertexHSL[vertexIndex] = colors[vertexIndex];
								}
								vertexIndex++;
							}
						}
						// The tile is also flagged when a non-zero shape sits on an underlay with
						// flagB.
						if (shape != 0 && underlayDefinition.flagB)
							flagged = true;
					}
					// Heights of the four tile corners from groundPlane, compared below to find
					// flat tiles.
					int cA = groundPlane.getTileHeight(-121, x, y);
					int cB = groundPlane.getTileHeight(8, nextX, y);
					int cC = groundPlane.getTileHeight(-117, nextX, nextY);
					int cD = groundPlane.getTileHeight(76, x, nextY);
					boolean underwater = TileFlags.isBridge(x, (byte) 77, y);
					// The shade value is considered only above plane 0, or above plane 1 where
					// TileFlags.isBridge holds for the tile, and it needs all four corner heights
					// to be equal.
					if (underwater && plane > 1 || !underwater && plane > 0) {
						// Shade is refused for an underlay without flagA, for a shaped tile with
						// no underlay, or for an overlay whose definition is not opaque, including
						// an overlay dropped above for having no texture.
						boolean tileShadeAllowed = true;
						if (underlayDefinition != null && !underlayDefinition.flagA)
							tileShadeAllowed = false;
						else if (underlayId == 0 && shape != 0)
							tileShadeAllowed = false;
						else if (overlayId > 0 && shadowUsageDefinition != null && !shadowUsageDefinition.opaque)
							tileShadeAllowed = false;
						if (tileShadeAllowed && cB == cA && cC == cA && cD == cA)
							shadows[plane][x][y] = (byte) Actor.withFlag(shadows[plane][x][y], 4);
					}
					int pixel = 0;
					int tileShort = 0;
					int packedValue = 0;
					// Only low detail fetches these three per-tile values; otherwise setTile
					// receives zeros.
					if (lowDetail) {
						pixel = ItemDefinition.getPixel(x, y);
						tileShort = CompressionDecoder.getShortAt(x, y);
						packedValue = PackedTiles.getPacked(x, y);
					}
					// setTile receives the per-vertex arrays built above; its last argument
					// carries the transparency and flagB checks.
					groundPlane.setTile(x, y, xs, heightDeltas, zs, occlusionColors, colors,
							triangleVertexHSL, textureIds, triangleTextureScale, pixel, tileShort,
							packedValue, flagged);
					// Marked dirty after setTile, so both built tiles and tiles with no triangles
					// are marked once.
					TileMarker.markDirty(plane, x, y);
				}
			}
		}
	}

	/**
	 * Fills blend slots 0 to 7 (texture, colour, frame, scale, priority and weight) for the tile
	 * at x,y from the overlays of its eight neighbours and then from its own overlay. It also sets
	 * edgeBlend for the sides the tile's shape leaves open. Only overlays whose textureId is not
	 * -1 count, and only lit ones claim slots. A diagonal neighbour claims the one corner slot it
	 * touches without a priority check. A side neighbour claims the three slots of the shared side
	 * when its priority is at least the slot's: equal priority combines weights through
	 * Actor.withFlag, and higher priority replaces the weight.
	 */
	private final void blendNeighbours(int rotation, int sizeY, byte check, byte[][] shapes, int x, int y,
			TextureDefinition overlayDefinition, byte[][] edgeRotations, int sizeX, byte[][] overlaysHere,
			int blendedShapeId, UnderlayDefinition blendedUnderlay, boolean[] edgeBlend, GraphicsToolkit toolkit) {
		blendCalls++;
		boolean[] shapeBlendable = overlayDefinition != null && overlayDefinition.lit
				? TriangleTables.blendedMasks[blendedShapeId] : PendingLoader.flags[blendedShapeId];
		// Diagonal neighbours are read only inside the map: y > 0 for the y-1 row, and x > 0 or x
		// < sizeX - 1 for the columns.
		if (y > 0) {
			if (x > 0) {
				int northWestOverlay = 0xff & overlaysHere[-1 + x][-1 + y];
				if (northWestOverlay > 0) {
					TextureDefinition northWestTexture = textures.getTexture((byte) 45, -1 + northWestOverlay);
					if (northWestTexture.textureId != -1 && northWestTexture.lit) {
						byte northWestShape = shapes[-1 + x][y - 1];
						// (4 + 2 * rotation) & 7 is the neighbour's shape point that lands on its
						// map corner (512,512), the corner touching this tile's (0,0); e.g.
						// rotation 1 gives point 6.
						int northWestDirection = 7 & 4 - -(2 * edgeRotations[x - 1][y - 1]);
						int northWestTextureColor = TextureSource.getTextureColor(northWestTexture, toolkit, 0);
						if (NpcNode.movementMasks[northWestShape][northWestDirection]) {
							BlendTextures.blendTextures[0] = northWestTexture.textureId;
							BlendColors.blendColors[0] = northWestTextureColor;
							GameStateManager.scratchInts[0] = northWestTexture.frameId;
							CameraConstants.blendSizes[0] = northWestTexture.scale;
							BlendPriorities.blendLevels[0] = northWestTexture.packedFlags;
							// Diagonal claims overwrite the slot and its weight outright; they run
							// before the side claims, which can then combine with them or replace
							// them.
							LoadState.blendWeights[0] = 256;
						}
					}
				}
			}
			if (~(sizeX - 1) < ~x) {
				int northEastOverlay = 0xff & overlaysHere[x - -1][-1 + y];
				if (northEastOverlay > 0) {
					TextureDefinition northEastTexture = textures.getTexture((byte) 45, -1 + northEastOverlay);
					if (northEastTexture.textureId != -1 && northEastTexture.lit) {
						byte northEastShape = shapes[x - -1][-1 + y];
						// The neighbour's shape point landing on its (0,512) corner, which touches
						// this tile's (512,0).
						int northEastDirection = 6 + edgeRotations[1 + x][y - 1] * 2 & 7;
						int northEastTextureColor = TextureSource.getTextureColor(northEastTexture, toolkit, 0);
						if (NpcNode.movementMasks[northEastShape][northEastDirection]) {
							BlendTextures.blendTextures[2] = northEastTexture.textureId;
							BlendColors.blendColors[2] = northEastTextureColor;
							GameStateManager.scratchInts[2] = northEastTexture.frameId;
							CameraConstants.blendSizes[2] = northEastTexture.scale;
							BlendPriorities.blendLevels[2] = northEastTexture.packedFlags;
							LoadState.blendWeights[2] = 512;
						}
					}
				}
			}
		}
		if (~y > ~(-1 + sizeY)) {
			if (x > 0) {
				int southWestOverlay = 0xff & overlaysHere[x - 1][y - -1];
				if (southWestOverlay > 0) {
					TextureDefinition southWestTexture = textures.getTexture((byte) 45, southWestOverlay - 1);
					if (~southWestTexture.textureId != 0 && southWestTexture.lit) {
						byte southWestShape = shapes[-1 + x][1 + y];
						// The neighbour's shape point landing on its (512,0) corner, which touches
						// this tile's (0,512).
						int southWestDirection = edgeRotations[-1 + x][y - -1] * 2 + 2 & 7;
						int southWestTextureColor = TextureSource.getTextureColor(southWestTexture, toolkit, 0);
						if (NpcNode.movementMasks[southWestShape][southWestDirection]) {
							BlendTextures.blendTextures[6] = southWestTexture.textureId;
							BlendColors.blendColors[6] = southWestTextureColor;
							GameStateManager.scratchInts[6] = southWestTexture.frameId;
							CameraConstants.blendSizes[6] = southWestTexture.scale;
							BlendPriorities.blendLevels[6] = southWestTexture.packedFlags;
							LoadState.blendWeights[6] = 64;
						}
					}
				}
			}
			if (sizeX - 1 > x) {
				int southEastOverlay = overlaysHere[x + 1][y + 1] & 0xff;
				if (southEastOverlay > 0) {
					TextureDefinition southEastTexture = textures.getTexture((byte) 45, southEastOverlay - 1);
					if (~southEastTexture.textureId != 0 && southEastTexture.lit) {
						byte southEastShape = shapes[1 + x][y + 1];
						// The neighbour's shape point landing on its (0,0) corner, which touches
						// this tile's (512,512).
						int southEastDirection = 7 & 2 * edgeRotations[x - -1][1 + y];
						int southEastTextureColor = TextureSource.getTextureColor(southEastTexture, toolkit, 0);
						if (NpcNode.movementMasks[southEastShape][southEastDirection]) {
							BlendTextures.blendTextures[4] = southEastTexture.textureId;
							BlendColors.blendColors[4] = southEastTextureColor;
							GameStateManager.scratchInts[4] = southEastTexture.frameId;
							CameraConstants.blendSizes[4] = southEastTexture.scale;
							BlendPriorities.blendLevels[4] = southEastTexture.packedFlags;
							LoadState.blendWeights[4] = 128;
						}
					}
				}
			}
		}
		// The y-1 neighbour claims slots 2, 1 and 0 (this tile's y = 0 side) from its points
		// landing on 4, 5 and 6 (its y = 512 side), in pairs; e.g. slot 2 at (512,0) pairs with
		// its (512,512).
		if (y > 0) {
			int southOverlay = 0xff & overlaysHere[x][y - 1];
			if (southOverlay > 0) {
				TextureDefinition southTexture = textures.getTexture((byte) 45, southOverlay - 1);
				if (~southTexture.textureId != 0) {
					byte southShape = shapes[x][y - 1];
					int southRotation = edgeRotations[x][-1 + y];
					if (southTexture.lit) {
						int middleSouthShape = 2;
						int middleSouthShapeDirection = southRotation * 2 + 4;
						int southTextureColor = TextureSource.getTextureColor(southTexture, toolkit, 0);
						for (int step = 0; step < 3; step++) {
							middleSouthShapeDirection &= 7;
							middleSouthShape = 7 & middleSouthShape;
							// A priority equal to the slot's also takes over the texture, colour,
							// frame and scale, but the weight keeps the earlier bits; a higher
							// priority resets the weight to 32.
							if (NpcNode.movementMasks[southShape][middleSouthShapeDirection]
									&& southTexture.packedFlags >= BlendPriorities.blendLevels[middleSouthShape]) {
								BlendTextures.blendTextures[middleSouthShape] = southTexture.textureId;
								BlendColors.blendColors[middleSouthShape] = southTextureColor;
								GameStateManager.scratchInts[middleSouthShape] = southTexture.frameId;
								CameraConstants.blendSizes[middleSouthShape] = southTexture.scale;
								if (~southTexture.packedFlags != ~BlendPriorities.blendLevels[middleSouthShape])
									LoadState.blendWeights[middleSouthShape] = 32;
								else
									LoadState.blendWeights[middleSouthShape] = Actor
											.withFlag(LoadState.blendWeights[middleSouthShape], 32);
								BlendPriorities.blendLevels[middleSouthShape] = southTexture.packedFlags;
							}
							middleSouthShapeDirection++;
							middleSouthShape--;
						}
						// Side 0 is set only if the tile's own shape leaves that side open. The
						// value is the y-1 neighbour's mask for its side facing this tile. An
						// unlit textured neighbour claims no slots but still decides the side,
						// using the unblended masks.
						if (!shapeBlendable[rotation & 3])
							edgeBlend[0] = TriangleTables.blendedMasks[southShape][ArrayUtils.bitAnd(2 - -southRotation, 3)];
					} else if (!shapeBlendable[3 & rotation])
						edgeBlend[0] = PendingLoader.flags[southShape][ArrayUtils.bitAnd(2 - -southRotation, 3)];
				}
			}
		}
		// The y+1 neighbour claims slots 4, 5 and 6 from its points landing on 2, 1 and 0, and
		// decides side 2.
		if (~y > ~(-1 + sizeY)) {
			int northOverlay = 0xff & overlaysHere[x][y + 1];
			if (northOverlay > 0) {
				TextureDefinition northTexture = textures.getTexture((byte) 45, northOverlay - 1);
				if (~northTexture.textureId != 0) {
					byte northShape = shapes[x][y - -1];
					int northRotation = edgeRotations[x][1 + y];
					if (northTexture.lit) {
						int middleNorthShape = 4;
						int middleNorthShapeDirection = 2 * northRotation + 2;
						int northTextureColor = TextureSource.getTextureColor(northTexture, toolkit, 0);
						for (int step = 0; step < 3; step++) {
							middleNorthShapeDirection = 7 & middleNorthShapeDirection;
							middleNorthShape = 7 & middleNorthShape;
							if (NpcNode.movementMasks[northShape][middleNorthShapeDirection]
									&& ~BlendPriorities.blendLevels[middleNorthShape] >= ~northTexture.packedFlags) {
								BlendTextures.blendTextures[middleNorthShape] = northTexture.textureId;
								BlendColors.blendColors[middleNorthShape] = northTextureColor;
								GameStateManager.scratchInts[middleNorthShape] = northTexture.frameId;
								CameraConstants.blendSizes[middleNorthShape] = northTexture.scale;
								if (northTexture.packedFlags != BlendPriorities.blendLevels[middleNorthShape])
									LoadState.blendWeights[middleNorthShape] = 16;
								else
									LoadState.blendWeights[middleNorthShape] = Actor
											.withFlag(LoadState.blendWeights[middleNorthShape], 16);
								BlendPriorities.blendLevels[middleNorthShape] = northTexture.packedFlags;
							}
							middleNorthShape++;
							middleNorthShapeDirection--;
						}
						if (!shapeBlendable[3 & 2 - -rotation])
							edgeBlend[2] = TriangleTables.blendedMasks[northShape][ArrayUtils.bitAnd(northRotation, 3)];
					} else if (!shapeBlendable[2 + rotation & 3])
						edgeBlend[2] = PendingLoader.flags[northShape][ArrayUtils.bitAnd(3, northRotation)];
				}
			}
		}
		// The x-1 neighbour claims slots 6, 7 and 0 (the index wraps through & 7) from its points
		// landing on 4, 3 and 2, and decides side 3.
		if (x > 0) {
			int westOverlay = overlaysHere[-1 + x][y] & 0xff;
			if (westOverlay > 0) {
				TextureDefinition westTexture = textures.getTexture((byte) 45, -1 + westOverlay);
				if (~westTexture.textureId != 0) {
					byte westShape = shapes[x - 1][y];
					int westRotation = edgeRotations[-1 + x][y];
					if (westTexture.lit) {
						int middleWestShape = 6;
						int middleWestShapeDirection = 2 * westRotation + 4;
						int westTextureColor = TextureSource.getTextureColor(westTexture, toolkit, 0);
						for (int step = 0; step < 3; step++) {
							middleWestShapeDirection &= 7;
							middleWestShape = 7 & middleWestShape;
							if (NpcNode.movementMasks[westShape][middleWestShapeDirection]
									&& ~westTexture.packedFlags <= ~BlendPriorities.blendLevels[middleWestShape]) {
								BlendTextures.blendTextures[middleWestShape] = westTexture.textureId;
								BlendColors.blendColors[middleWestShape] = westTextureColor;
								GameStateManager.scratchInts[middleWestShape] = westTexture.frameId;
								CameraConstants.blendSizes[middleWestShape] = westTexture.scale;
								if (westTexture.packedFlags != BlendPriorities.blendLevels[middleWestShape])
									LoadState.blendWeights[middleWestShape] = 8;
								else
									LoadState.blendWeights[middleWestShape] = Actor
											.withFlag(LoadState.blendWeights[middleWestShape], 8);
								BlendPriorities.blendLevels[middleWestShape] = westTexture.packedFlags;
							}
							middleWestShapeDirection--;
							middleWestShape++;
						}
						if (!shapeBlendable[rotation + 3 & 3])
							edgeBlend[3] = TriangleTables.blendedMasks[westShape][ArrayUtils.bitAnd(3, westRotation + 1)];
					} else if (!shapeBlendable[3 & 3 + rotation])
						edgeBlend[3] = PendingLoader.flags[westShape][ArrayUtils.bitAnd(1 + westRotation, 3)];
				}
			}
		}
		// The x+1 neighbour claims slots 4, 3 and 2 from its points landing on 6, 7 and 0, and
		// decides side 1.
		if (x < -1 + sizeX) {
			int eastOverlay = overlaysHere[x + 1][y] & 0xff;
			if (eastOverlay > 0) {
				TextureDefinition eastTexture = textures.getTexture((byte) 45, -1 + eastOverlay);
				if (~eastTexture.textureId != 0) {
					byte eastShape = shapes[x - -1][y];
					int eastRotation = edgeRotations[x + 1][y];
					if (eastTexture.lit) {
						int middleEastShape = 4;
						int eastShapeDirection = 2 * eastRotation + 6;
						int eastTextureColor = TextureSource.getTextureColor(eastTexture, toolkit, 0);
						for (int step = 0; step < 3; step++) {
							middleEastShape = 7 & middleEastShape;
							eastShapeDirection = 7 & eastShapeDirection;
							if (NpcNode.movementMasks[eastShape][eastShapeDirection]
									&& ~eastTexture.packedFlags <= ~BlendPriorities.blendLevels[middleEastShape]) {
								BlendTextures.blendTextures[middleEastShape] = eastTexture.textureId;
								BlendColors.blendColors[middleEastShape] = eastTextureColor;
								GameStateManager.scratchInts[middleEastShape] = eastTexture.frameId;
								CameraConstants.blendSizes[middleEastShape] = eastTexture.scale;
								if (BlendPriorities.blendLevels[middleEastShape] == eastTexture.packedFlags)
									LoadState.blendWeights[middleEastShape] = Actor
											.withFlag(LoadState.blendWeights[middleEastShape], 4);
								else
									LoadState.blendWeights[middleEastShape] = 4;
								BlendPriorities.blendLevels[middleEastShape] = eastTexture.packedFlags;
							}
							middleEastShape--;
							eastShapeDirection++;
						}
						if (!shapeBlendable[1 - -rotation & 3])
							edgeBlend[1] = TriangleTables.blendedMasks[eastShape][ArrayUtils.bitAnd(eastRotation + 3, 3)];
					} else if (!shapeBlendable[rotation + 1 & 3])
						edgeBlend[1] = PendingLoader.flags[eastShape][ArrayUtils.bitAnd(3 + eastRotation, 3)];
				}
			}
		}
		// The tile's own lit overlay claims last, with weight 2, every border point its shape
		// marks; each point is mapped to a map slot by (point - 2 * rotation) & 7, as in
		// buildTiles. Because it runs last with >=, it takes the texture on equal priority.
		if (overlayDefinition != null) {
			int centreTextureColor = TextureSource.getTextureColor(overlayDefinition, toolkit, 0);
			if (overlayDefinition.lit) {
				for (int blendedShapeDirection = 0; blendedShapeDirection < 8; blendedShapeDirection++) {
					int shapeDirection = 7 & -(2 * rotation) + blendedShapeDirection;
					if (NpcNode.movementMasks[blendedShapeId][blendedShapeDirection]
							&& ~overlayDefinition.packedFlags <= ~BlendPriorities.blendLevels[shapeDirection]) {
						BlendTextures.blendTextures[shapeDirection] = overlayDefinition.textureId;
						BlendColors.blendColors[shapeDirection] = centreTextureColor;
						GameStateManager.scratchInts[shapeDirection] = overlayDefinition.frameId;
						CameraConstants.blendSizes[shapeDirection] = overlayDefinition.scale;
						if (~overlayDefinition.packedFlags == ~BlendPriorities.blendLevels[shapeDirection])
							LoadState.blendWeights[shapeDirection] = Actor.withFlag(LoadState.blendWeights[shapeDirection], 2);
						else
							LoadState.blendWeights[shapeDirection] = 2;
						BlendPriorities.blendLevels[shapeDirection] = overlayDefinition.packedFlags;
					}
				}
			}
		}
		if (check > -86)
			addHeightOffsets(19, null, -127);
	}

	/**
	 * Decodes one 8x8 chunk out of a full region record and places it on targetPlane at baseX,
	 * baseY, turned by rotation. The buffer holds planeCount planes of 64x64 tile records. The
	 * chunk's tiles on sourcePlane, plus one extra row and column, are placed; every other tile is
	 * read and discarded so the reader stays aligned. In full detail, the chunk's placed cells
	 * away from the map edge first get flag 2 on sectorFlags[targetPlane].
	 */
	final void decodeSector(int chunkX, Buffer buffer, int chunkY, int baseX, int sourcePlane, int rotation, int baseY,
			int targetPlane, boolean keepSize, ExceptionWrapper[] sectorFlags) {
		sectorCalls++;
		// Chunk origin inside the region is (chunkX & 7) * 8; e.g. chunkX 13 gives 40, and regionX
		// below is (13 & ~7) << 3 = 64, so the world x passed on is 64 plus the local x.
		int sectorBaseX = 8 * (7 & chunkX);
		int sectorBaseY = (chunkY & 7) * 8;
		if (!lowDetail) {
			ExceptionWrapper h = sectorFlags[targetPlane];
			for (int localX = 0; localX < 8; localX++)
				for (int localY = 0; localY < 8; localY++) {
					int flagX = baseX - -CacheKey.rotateIndex(7 & localX, 7 & localY, rotation, true);
					int flagY = OffsetHelper.rotateOffset(localY & 7, rotation, 7 & localX, true) + baseY;
					// Only cells at least one tile away from the map edge get the flag.
					if (flagX > 0 && flagX < -1 + sizeX && flagY > 0 && ~(-1 + sizeY) < ~flagY)
						h.setFlag(flagX, (byte) 2, flagY);
				}
		}
		if (!keepSize)
			sizeX = 99;
		int regionX = (~7 & chunkX) << 3;
		int regionY = (~7 & chunkY) << 3;
		int offsetX = 0;
		int offsetY = 0;
		// The same height offset rule as decodeTile, needed here to find the cell where a tile's
		// height was written.
		if (rotation != 1) {
			if (rotation != 2) {
				if (rotation == 3)
					offsetX = 1;
			} else {
				offsetX = 1;
				offsetY = 1;
			}
		} else
			offsetY = 1;
		for (int p = 0; planeCount > p; p++)
			for (int localX = 0; localX < 64; localX++) {
				// The chunk test runs to sectorBaseX + 8 and sectorBaseY + 8 inclusive, so nine
				// columns and rows. The ninth, taken from the next chunk, is decoded with
				// skipAttributes and no rotation, so only its height lands on this chunk's far
				// edge. Tiles outside the test are decoded at -1,-1 and discarded by decodeTile's
				// bounds check.
				for (int localY = 0; localY < 64; localY++)
					if (p == sourcePlane && localX >= sectorBaseX && sectorBaseX + 8 >= localX
							&& sectorBaseY <= localY && sectorBaseY + 8 >= localY) {
						int tileX;
						int tileY;
						if (8 + sectorBaseX != localX && localY != sectorBaseY + 8) {
							tileX = baseX - -CacheKey.rotateIndex(localX & 7, 7 & localY, rotation, true);
							tileY = baseY - -OffsetHelper.rotateOffset(localY & 7, rotation, 7 & localX, keepSize);
							decodeTile(buffer, localX + regionX, true, false, tileX, offsetY, offsetX, tileY,
									regionY - -localY, targetPlane, rotation);
						} else {
							// Border tiles are placed by hand by turning the local offset (localX
							// - sectorBaseX, localY - sectorBaseY) within the 8-unit chunk; e.g.
							// rotation 2 maps offset (8,3) to (baseX, baseY + 5).
							if (rotation != 0) {
								if (rotation != 1) {
									if (rotation != 2) {
										tileY = -sectorBaseX + (localX + baseY);
										tileX = -localY - -sectorBaseY + baseX + 8;
									} else {
										tileY = sectorBaseY + (-localY + (8 + baseY));
										tileX = -localX - -sectorBaseX + (baseX + 8);
									}
								} else {
									tileY = baseY - -8 + sectorBaseX + -localX;
									tileX = baseX + (localY + -sectorBaseY);
								}
							} else {
								tileX = baseX + (-sectorBaseX + localX);
								tileY = localY + -sectorBaseY + baseY;
							}
							decodeTile(buffer, regionX + localX, true, true, tileX, 0, 0, tileY, regionY + localY,
									targetPlane, 0);
						}
						// copy the height onto the extra row and column past the region edge
						if (localX == 63 || localY == 63) {
							// Only the last chunk column or row reaches local 63. Its border at 64
							// lies past the record and is never decoded, so the height is copied
							// out instead: to one cell for an edge, and to three cells, (64,64),
							// (64,63) and (63,64), for tile 63,63.
							int variations = 1;
							if (localX == 63 && localY == 63)
								variations = 3;
							for (int variation = 0; variations > variation; variation++) {
								int vLocalX = localX;
								int vLocalY = localY;
								if (variation == 0) {
									vLocalX = localX == 63 ? 64 : localX;
									vLocalY = localY == 63 ? 64 : localY;
								} else if (variation == 1)
									vLocalX = 64;
								else if (variation == 2)
									vLocalY = 64;
								int viewY;
								int viewX;
								if (rotation != 0) {
									if (rotation == 1) {
										viewY = sectorBaseX - vLocalX + baseY - -8;
										viewX = -sectorBaseY - (-vLocalY - baseX);
									} else if (rotation != 2) {
										viewY = baseY + -sectorBaseX + vLocalX;
										viewX = sectorBaseY - vLocalY + (8 + baseX);
									} else {
										viewX = -vLocalX - -sectorBaseX + baseX + 8;
										viewY = -vLocalY + sectorBaseY + (8 + baseY);
									}
								} else {
									viewY = vLocalY + (-sectorBaseY + baseY);
									viewX = -sectorBaseX + vLocalX + baseX;
								}
								// Targets are turned like the border tiles and bounds-checked; the
								// source is the tile's own height cell, including its rotation
								// offset.
								if (viewX >= 0 && viewX < sizeX && viewY >= 0 && viewY < sizeY)
									heightOffsets[targetPlane][viewX][viewY] = heightOffsets[targetPlane][tileX
											- -offsetX][offsetY + tileY];
							}
						}
					} else
						decodeTile(buffer, 0, true, false, -1, 0, 0, -1, 0, 0, 0);
			}
	}

	/**
	 * Decodes a full region record of planeCount planes of 64x64 tiles without rotation, placing
	 * tile (d, e) at map (x + d, y + e) on the same plane; tiles landing outside the map are read
	 * and discarded by decodeTile. offsetX and offsetY shift only the world coordinates passed on
	 * for noise heights. In full detail, every in-map cell of the block first gets flag 2 on
	 * flags[0] to flags[3].
	 */
	final void decodeRegion(int offsetY, int offsetX, byte check, Buffer buffer, int x, ExceptionWrapper[] flags,
			int y) {
		chunkCalls++;
		if (!lowDetail)
			for (int plane = 0; plane < 4; plane++) {
				ExceptionWrapper h = flags[plane];
				for (int x2 = 0; x2 < 64; x2++) {
					for (int y2 = 0; y2 < 64; y2++) {
						int realX = x2 + x;
						int realY = y2 + y;
						if (realX >= 0 && realX < sizeX && realY >= 0 && realY < sizeY)
							h.setFlag(realX, (byte) 2, realY);
					}
				}
			}
		if (check >= -127)
			overlayRotations = null;
		int xoff = offsetX + x;
		int yoff = offsetY + y;
		// Tiles are read plane by plane, then by x, then by y; this is the record order, and
		// decodeSector follows it too.
		for (int plane = 0; ~planeCount < ~plane; plane++)
			for (int d = 0; d < 64; d++) {
				for (int e = 0; e < 64; e++)
					decodeTile(buffer, xoff - -d, true, false, x + d, 0, 0, e + y, e + yoff, plane, 0);
			}
	}

	/**
	 * Sets pendingPacket to null only for the one value it checks; any other value does nothing.
	 */
	public static void clearPendingPacket(int ii) {
		if (ii == -29359)
			pendingPacket = null;
	}

	/**
	 * Builds one toolkit plane per plane from heightOffsets and passes it to
	 * PlaneWriter.applyPlane. In full detail it first applies flag 21 to the ExceptionWrapper
	 * entry of each tile whose flag has bit 1. releaseUnderlays drops the underlay store, after
	 * which computeLighting and the builders cannot look underlays up.
	 */
	final void renderPlanes(GraphicsToolkit toolkit, ExceptionWrapper[] h, boolean releaseUnderlays,
			int[][][] complement) {
		if (!lowDetail) {
			for (int plane = 0; plane < 4; plane++) {
				for (int x = 0; ~x > ~sizeX; x++) {
					for (int y = 0; y < sizeY; y++)
						if ((TileFlagStore.tileFlags[plane][x][y] & 1) != 0) {
							int targetPlane = plane;
							// When the plane-1 flag of the same cell has bit 2, the flag moves one
							// plane down; on plane 0 that gives -1 and the flag is dropped.
							if (~(2 & TileFlagStore.tileFlags[1][x][y]) != -1)
								targetPlane--;
							if (targetPlane >= 0)
								h[targetPlane].applyFlag(x, y, 21);
						}
				}
			}
		}
		paintCalls++;
		for (int currentPlane = 0; ~planeCount < ~currentPlane; currentPlane++) {
			int flags = 0;
			int bufferFlags = 0;
			// flags and bufferFlags are bit sets for buildPlane. In low detail only the shadow
			// bits 7 and the 0x20 bit for non-smooth mode can be set.
			if (!lowDetail) {
				if (Config.highDetail)
					bufferFlags |= 8;
				if (ModelFace.shadowsOn)
					flags |= 2;
				// ~spareIndex != -1 is the same test as spareIndex != 0.
				if (~SpareState.spareIndex != -1) {
					flags |= 1;
					if (PlaneFlags.applyToAllPlanes | currentPlane == 0)
						bufferFlags |= 0x10;
				}
			}
			if (ModelFace.shadowsOn)
				bufferFlags |= 7;
			if (!HashTable.smooth)
				bufferFlags |= 0x20;
			// A supplied complement plane becomes the second height grid; a null complement, or a
			// plane past its length, reuses heightOffsets.
			int[][] computedPlane = complement != null && currentPlane < complement.length ? complement[currentPlane]
					: heightOffsets[currentPlane];
			PlaneWriter.applyPlane(currentPlane, toolkit.buildPlane(sizeX, sizeY, heightOffsets[currentPlane],
					computedPlane, 512, flags, bufferFlags));
		}
		if (releaseUnderlays)
			underlays = null;
	}

	/**
	 * Adds arr into heightOffsets[plane] cell by cell over all (sizeX + 1) x (sizeY + 1) corners,
	 * so arr must be at least that size.
	 */
	final void addHeightOffsets(int plane, int[][] arr, int check) {
		addHeightCalls++;
		int[][] row = heightOffsets[plane];
		int baseX = 0;
		if (check != 1)
			clearPendingPacket(0);
		for (/**/; sizeX + 1 > baseX; baseX++) {
			for (int baseY = 0; baseY < sizeY + 1; baseY++)
				row[baseX][baseY] += arr[baseX][baseY];
		}
	}

	/**
	 * Stores the enabled flag, mode and height into three static fields of other classes once the
	 * argument check passes.
	 */
	static final void setRenderConfig(int visibleScanLines, boolean enabled, int mode, int height) {
		setRegionCalls++;
		if (visibleScanLines < ~height || ~height < -48001)
			throw new IllegalArgumentException();
		RenderConfigSub.enabled = enabled;
		Node.configMode = mode;
		AnimationState.configLimit = height;
	}

	/**
	 * Builds one plane's tiles from column startX onwards without neighbour blending. Each tile
	 * gets the 13 shape points as shared vertices, turned by its stored rotation, plus
	 * per-triangle corner indices, colours, frames and scales from the plain shape tables, and is
	 * passed to groundPlane.writeTile. Overlay triangles come first, then underlay triangles in
	 * the tile's flat colMap colour. Shade values and lighting or occlusion deltas follow the same
	 * rules as buildTiles.
	 */
	private final void buildOverlayTiles(Plane lightingPlane, int plane, GraphicsToolkit toolkit, int startX,
			Plane occlusionPlane, int[][] colMap, Plane groundPlane) {
		for (int x = startX; x < sizeX; x++) {
			for (int y = 0; sizeY > y; y++) {
				if (~RenderFlags.selectedId != 0
						&& !Node_TextureOp_TileCheck.isTileFlagged(RenderFlags.selectedId, (byte) 39, plane, y, x))
					continue;
				byte shape = overlayShapes[plane][x][y];
				byte rotation = overlayRotations[plane][x][y];
				int overlayId = overlayIds[plane][x][y] & 0xff;
				int underlayId = underlayIds[plane][x][y] & 0xff;
				TextureDefinition overlayDefinition = overlayId == 0 ? null
						: textures.getTexture((byte) 45, -1 + overlayId);
				UnderlayDefinition underlayDefinition = underlayId != 0 ? underlays.getUnderlay(1, underlayId - 1)
						: null;
				if (shape == 0 && overlayDefinition == null)
					shape = 12;
				TextureDefinition shadowUsageDefinition = overlayDefinition;
				if (overlayDefinition != null && overlayDefinition.textureId == -1 && overlayDefinition.shadowId == -1) {
					shadowUsageDefinition = overlayDefinition;
					overlayDefinition = null;
				}
				if (overlayDefinition == null && underlayDefinition == null)
					continue;
				int blendTriangleCount = TriangleTables.overlayTypeCounts[shape];
				int plainTriangleCount = TriangleTables.shapeCounts[shape];
				// One entry per triangle: overlay triangles count only when there is an overlay,
				// and underlay triangles only when there is an underlay.
				int minVertexCount = (underlayDefinition == null ? 0 : blendTriangleCount)
						+ (overlayDefinition == null ? 0 : plainTriangleCount);
				int verticesWritten = 0;
				int triangleCounter = 0;
				int overlayFrame = overlayDefinition == null ? -1 : overlayDefinition.frameId;
				int underlayFrame = underlayDefinition == null ? -1 : underlayDefinition.textureId;
				int[] cornerC = new int[minVertexCount];
				int[] cornerB = new int[minVertexCount];
				int[] cornerA = new int[minVertexCount];
				int[] overlays = new int[minVertexCount];
				int[] frames = new int[minVertexCount];
				int[] scales = new int[minVertexCount];
				// textureTriangles exists only for an overlay with a shadow id; it then holds that
				// id for overlay triangles and the colMap colour for underlay triangles.
				int[] textureTriangles = overlayDefinition != null && overlayDefinition.shadowId != -1
						? new int[minVertexCount] : null;
				// Without an overlay, the table index still skips the overlay triangles, as in
				// buildTiles.
				if (overlayDefinition != null) {
					for (int plainTriangle = 0; plainTriangle < plainTriangleCount; plainTriangle++) {
						cornerC[verticesWritten] = ItemSearch.tables[shape][triangleCounter];
						cornerB[verticesWritten] = TriangleTables.vertexC[shape][triangleCounter];
						cornerA[verticesWritten] = BitPackedFlags.patternTable[shape][triangleCounter];
						frames[verticesWritten] = overlayFrame;
						scales[verticesWritten] = overlayDefinition.scale;
						overlays[verticesWritten] = overlayDefinition.textureId;
						if (textureTriangles != null)
							textureTriangles[verticesWritten] = overlayDefinition.shadowId;
						triangleCounter++;
						verticesWritten++;
					}
					if (!lowDetail && plane == 0)
						EntityNode.setTileAttributes(x, y, overlayDefinition.flagBits, 8 * overlayDefinition.sizeX,
								overlayDefinition.alpha);
				} else
					triangleCounter += plainTriangleCount;
				if (underlayDefinition != null) {
					for (int blendTriangle = 0; ~blendTriangle > ~blendTriangleCount; blendTriangle++) {
						cornerC[verticesWritten] = ItemSearch.tables[shape][triangleCounter];
						cornerB[verticesWritten] = TriangleTables.vertexC[shape][triangleCounter];
						cornerA[verticesWritten] = BitPackedFlags.patternTable[shape][triangleCounter];
						frames[verticesWritten] = underlayFrame;
						scales[verticesWritten] = underlayDefinition.textureSize;
						overlays[verticesWritten] = colMap[x][y];
						if (textureTriangles != null)
							textureTriangles[verticesWritten] = overlays[verticesWritten];
						verticesWritten++;
						triangleCounter++;
					}
				}
				// All 13 shape points become vertices, whether or not a triangle uses them.
				int basicVertexCount = shapeX.length;
				int[] xs = new int[basicVertexCount];
				int[] zs = new int[basicVertexCount];
				int[] vertexVertexHSL = lightingPlane != null ? new int[basicVertexCount] : null;
				int[] vertexHSL = lightingPlane == null && occlusionPlane == null ? null : new int[basicVertexCount];
				for (int vertex = 0; basicVertexCount > vertex; vertex++) {
					int ofsX = shapeX[vertex];
					int ofsY = shapeY[vertex];
					// The same quarter turns as buildTiles; rotation values outside 0 to 3 leave
					// the point at (0,0).
					if (rotation == 0) {
						xs[vertex] = ofsX;
						zs[vertex] = ofsY;
					} else if (rotation == 1) {
						xs[vertex] = ofsY;
						zs[vertex] = 512 + -ofsX;
					} else if (rotation != 2) {
						if (rotation == 3) {
							xs[vertex] = 512 + -ofsY;
							zs[vertex] = ofsX;
						}
					} else {
						xs[vertex] = 512 - ofsX;
						zs[vertex] = 512 - ofsY;
					}
					// Points marked in NpcNode.movementMasks get lighting minus ground height. The
					// other points get ground minus lighting, or, when there is no lighting plane
					// and Node_ClanUpdate_Pair.validPairs leaves the point unmarked, occlusion
					// minus ground.
					if (vertexVertexHSL != null && NpcNode.movementMasks[shape][vertex]) {
						int realOfsX = (x << 9) - -xs[vertex];
						int realOfsY = zs[vertex] + (y << 9);
						vertexVertexHSL[vertex] = lightingPlane.getAverageHeight(realOfsX, realOfsY, -120)
								+ -groundPlane.getAverageHeight(realOfsX, realOfsY, 100);
					}
					if (vertexHSL != null) {
						if (lightingPlane != null && !NpcNode.movementMasks[shape][vertex]) {
							int realOfsX = xs[vertex] + (x << 9);
							int realOfsY = (y << 9) + zs[vertex];
							vertexHSL[vertex] = groundPlane.getAverageHeight(realOfsX, realOfsY, -61)
									+ -lightingPlane.getAverageHeight(realOfsX, realOfsY, -49);
						} else if (occlusionPlane != null && !Node_ClanUpdate_Pair.validPairs[shape][vertex]) {
							int realOfsX = (x << 9) + xs[vertex];
							int realOfsY = zs[vertex] + (y << 9);
							vertexHSL[vertex] = occlusionPlane.getAverageHeight(realOfsX, realOfsY, -89)
									- groundPlane.getAverageHeight(realOfsX, realOfsY, startX + 64);
						}
					}
				}
				// Heights at the four tile corners for the flat check, read at x + 1 and y + 1
				// directly.
				int h1 = groundPlane.getTileHeight(-124, x, y);
				int h2 = groundPlane.getTileHeight(58, x + 1, y);
				int h3 = groundPlane.getTileHeight(startX ^ 0xffffff83, 1 + x, 1 + y);
				int h4 = groundPlane.getTileHeight(98, x, 1 + y);
				boolean underwater = TileFlags.isBridge(x, (byte) 77, y);
				// ~plane < -1 is the same test as plane > 0; the shade rule matches buildTiles.
				if (underwater && plane > 1 || !underwater && ~plane < -1) {
					boolean tileFlat = true;
					if (underlayDefinition != null && !underlayDefinition.flagA)
						tileFlat = false;
					else if (~underlayId == -1 && ~shape != -1)
						tileFlat = false;
					else if (~overlayId < -1 && shadowUsageDefinition != null && !shadowUsageDefinition.opaque)
						tileFlat = false;
					if (tileFlat && h2 == h1 && h3 == h1 && h1 == h4)
						shadows[plane][x][y] = (byte) Actor.withFlag(shadows[plane][x][y], 4);
				}
				int pixel = 0;
				int tileShort = 0;
				int packedValue = 0;
				if (lowDetail) {
					pixel = ItemDefinition.getPixel(x, y);
					tileShort = CompressionDecoder.getShortAt(x, y);
					packedValue = PackedTiles.getPacked(x, y);
				}
				// writeTile receives shared vertices plus per-triangle corner indices, so colours
				// here are per triangle rather than per vertex, and its final flag is always
				// false.
				groundPlane.writeTile(x, y, xs, vertexVertexHSL, zs, vertexHSL, cornerC, cornerB, cornerA, overlays,
						textureTriangles, frames, scales, pixel, tileShort, packedValue, false);
				TileMarker.markDirty(plane, x, y);
			}
		}
		renderCount++;
	}

	/**
	 * For each plane, builds colMap from a moving window of underlay colours. It then builds the
	 * plane's triangles into PlaneHeights.planes, with buildOverlayTiles or, when
	 * BuildFlags.useLegacy is set, with buildTiles, and drops that plane's byte grids. Only plane
	 * 0 receives the lighting and occlusion planes. Afterwards it resets display state in full
	 * detail and flushes every plane.
	 */
	final void computeLighting(Plane occlusionPlane, Plane lightingPlane, boolean rebuildAll, GraphicsToolkit toolkit) {
		mapCalls++;
		// The five per-row sum arrays are shared statics; they are reallocated only when sizeY
		// changes and are zeroed per plane below.
		if (AbstractCameraStateSub.hueSums == null || ~sizeY != ~AbstractCameraStateSub.hueSums.length) {
			ShadowSums.shadowSums = new int[sizeY];
			CountSums.countSums = new int[sizeY];
			AbstractCameraStateSub.hueSums = new int[sizeY];
			SaturationSums.saturationSums = new int[sizeY];
			LightnessSums.lightnessSums = new int[sizeY];
		}
		int[][] colMap = new int[sizeX][sizeY];
		int plane = 0;
		if (!rebuildAll)
			setRenderConfig(-52, false, -2, -119);
		for (/**/; plane < planeCount; plane++) {
			for (int y = 0; ~sizeY < ~y; y++) {
				AbstractCameraStateSub.hueSums[y] = 0;
				SaturationSums.saturationSums[y] = 0;
				LightnessSums.lightnessSums[y] = 0;
				ShadowSums.shadowSums[y] = 0;
				CountSums.countSums[y] = 0;
			}
			// 11x11 box average of the underlay colours, kept as running sums
			for (int x = -5; ~sizeX < ~x; x++) {
				for (int y = 0; ~sizeY < ~y; y++) {
					// Each step adds column x + 5 and removes column x - 5 from the per-row sums,
					// so at x = 5 they hold columns 1 to 10; starting x at -5 fills the sums
					// before the first output column.
					int next = x - -5;
					if (sizeX > next) {
						int underlayId = 0xff & underlayIds[plane][next][y];
						if (underlayId > 0) {
							UnderlayDefinition nextUnderlayDefinition = underlays.getUnderlay(1, -1 + underlayId);
							AbstractCameraStateSub.hueSums[y] += nextUnderlayDefinition.hue;
							SaturationSums.saturationSums[y] += nextUnderlayDefinition.saturation;
							LightnessSums.lightnessSums[y] += nextUnderlayDefinition.lightness;
							ShadowSums.shadowSums[y] += nextUnderlayDefinition.shadowStrength;
							CountSums.countSums[y]++;
						}
					}
					int previous = -5 + x;
					if (previous >= 0) {
						int underlayId = underlayIds[plane][previous][y] & 0xff;
						if (underlayId > 0) {
							UnderlayDefinition previousUnderlayDefinition = underlays.getUnderlay(1, -1 + underlayId);
							AbstractCameraStateSub.hueSums[y] -= previousUnderlayDefinition.hue;
							SaturationSums.saturationSums[y] -= previousUnderlayDefinition.saturation;
							LightnessSums.lightnessSums[y] -= previousUnderlayDefinition.lightness;
							ShadowSums.shadowSums[y] -= previousUnderlayDefinition.shadowStrength;
							CountSums.countSums[y]--;
						}
					}
				}
				// The same sliding step runs down the rows over the column sums, so each colMap
				// cell uses the rectangle from x - 4 to x + 5 and y - 4 to y + 5, clipped to the
				// map.
				if (x >= 0) {
					int hueSum = 0;
					int saturationSum = 0;
					int lightnessSum = 0;
					int shadowSum = 0;
					int countSum = 0;
					for (int y = -5; ~sizeY < ~y; y++) {
						int next = 5 + y;
						if (next < sizeY) {
							saturationSum += SaturationSums.saturationSums[next];
							hueSum += AbstractCameraStateSub.hueSums[next];
							lightnessSum += LightnessSums.lightnessSums[next];
							shadowSum += ShadowSums.shadowSums[next];
							countSum += CountSums.countSums[next];
						}
						int previous = y - 5;
						if (previous >= 0) {
							hueSum -= AbstractCameraStateSub.hueSums[previous];
							lightnessSum -= LightnessSums.lightnessSums[previous];
							shadowSum -= ShadowSums.shadowSums[previous];
							saturationSum -= SaturationSums.saturationSums[previous];
							countSum -= CountSums.countSums[previous];
						}
						// Hue is weighted by shadowStrength, 256 * hueSum / shadowSum, while
						// saturation and lightness are plain averages; e.g. hues 10 and 30 with
						// shadowStrength 1 each give 256 * 40 / 2 = 5120. Cells with zero
						// shadowSum or zero count keep their previous value.
						if (y >= 0 && shadowSum > 0 && countSum > 0)
							colMap[x][y] = ColorPacker.packHsl(256 * hueSum / shadowSum, (byte) -114,
									saturationSum / countSum, lightnessSum / countSum);
					}
				}
			}
			// Only plane 0 is built with lighting and occlusion planes; upper planes pass null and
			// skip those deltas.
			if (!BuildFlags.useLegacy)
				buildOverlayTiles(plane == 0 ? lightingPlane : null, plane, toolkit, 0,
						plane != 0 ? null : occlusionPlane, colMap, PlaneHeights.planes[plane]);
			else
				buildTiles(plane, toolkit, PlaneHeights.planes[plane], plane == 0 ? occlusionPlane : null,
						plane == 0 ? lightingPlane : null, colMap, false);
			// The plane's byte grids are dropped once it is built, so it cannot be built again
			// without a fresh decode.
			underlayIds[plane] = null;
			overlayIds[plane] = null;
			overlayShapes[plane] = null;
			overlayRotations[plane] = null;
		}
		if (!lowDetail) {
			// Full detail only: ActorController.resetDisplay runs when spareIndex is non-zero, and
			// StandardPlane.clearPlanes runs when shadows are on.
			if (SpareState.spareIndex != 0)
				ActorController.resetDisplay();
			if (ModelFace.shadowsOn)
				StandardPlane.clearPlanes();
		}
		// Each plane is flushed only after all planes are built.
		for (int p = 0; p < planeCount; p++)
			PlaneHeights.planes[p].flush();
	}

	/**
	 * Draws a cubic curve from (startX,startY) to (endX,endY), shaped by the two control points,
	 * using LineDrawer.drawLine. When control 1 equals the start and control 2 equals the end, it
	 * draws one straight line instead.
	 */
	static final void drawCurvedLine(int control2X, int startY, int control2Y, int color, int startX, int endX,
			int control1X, int endY, byte b, int control1Y) {
		lineCalls++;
		if (startX != control1X || startY != control1Y || endX != control2X || control2Y != endY) {
			// cubic Bezier curve drawn as 32 straight segments, fixed point with 12 fraction bits
			int previousX = startX;
			int previousY = startY;
			int startX3 = 3 * startX;
			int startY3 = 3 * startY;
			int control1X3 = control1X * 3;
			int control1Y3 = 3 * control1Y;
			int control2X3 = 3 * control2X;
			int control2Y3 = control2Y * 3;
			// Power-basis coefficients: a = -P0 + 3P1 - 3P2 + P3, b = 3P0 - 6P1 + 3P2 and c = 3P1
			// - 3P0, so the point at t is a t³ + b t² + c t + P0.
			int ax = -startX + control1X3 + endX + -control2X3;
			int ay = -startY + (-control2Y3 + endY + control1Y3);
			int bx = control2X3 - (control1X3 - -control1X3) + startX3;
			int by = control2Y3 - control1Y3 - (control1Y3 + -startY3);
			int cx = -startX3 + control1X3;
			int cy = -startY3 + control1Y3;
			// t runs from 128/4096 to 4096/4096 in 32 steps. At t = 4096 the terms sum to P3 - P0,
			// so the last segment ends exactly on the end point; e.g. t = 2048 gives t² = 1024 and
			// t³ = 512. Each coefficient times up to 4096 must fit in an int.
			for (int param = 128; param <= 4096; param += 128) {
				int param2 = param * param >> 12;
				int param3 = param2 * param >> 12;
				int axTerm = ax * param3;
				int ayTerm = param3 * ay;
				int bxTerm = param2 * bx;
				int byTerm = by * param2;
				int cxTerm = param * cx;
				int cyTerm = cy * param;
				int x = (bxTerm + (axTerm + cxTerm) >> 12) + startX;
				int y = startY + (cyTerm + ayTerm - -byTerm >> 12);
				LineDrawer.drawLine(previousX, previousY, 79, x, color, y);
				previousY = y;
				previousX = x;
			}
		} else
			LineDrawer.drawLine(startX, startY, -63, endX, color, endY);
		if (b != 2)
			lineFlag = 87;
	}

	/**
	 * Resets heights on one plane in the rectangle of width columns from startX and length rows
	 * from startY. It then re-seams the rectangle's first column, first row and first corner to
	 * the neighbouring terrain.
	 */
	final void fillHeightRow(int startY, int startX, int width, int plane, int length, int check) {
		int y = startY;
		if (check != -9185)
			computeLighting(null, null, true, null);
		for (; ~y > ~(startY - -length); y++) {
			// Plane 0 goes to 0, and upper planes go to the plane below minus 960, matching
			// decodeTile's opcode 0 above plane 0; cells outside the map are skipped.
			for (int x = startX; ~(startX + width) < ~x; x++)
				if (x >= 0 && x < sizeX && y >= 0 && y < sizeY)
					heightOffsets[plane][x][y] = plane > 0 ? heightOffsets[plane - 1][x][y] - 960 : 0;
		}
		setHeightCalls++;
		// The first column, from its second row on, copies the column to its left, and the first
		// row, from its second column on, copies the row above; each runs only when that neighbour
		// column or row exists.
		if (startX > 0 && sizeX > startX)
			for (int y2 = startY + 1; length + startY > y2; y2++) {
				if (y2 >= 0 && ~y2 > ~sizeY)
					heightOffsets[plane][startX][y2] = heightOffsets[plane][startX - 1][y2];
			}
		if (startY > 0 && startY < sizeY)
			for (int x2 = 1 + startX; ~(startX + width) < ~x2; x2++) {
				if (x2 >= 0 && ~sizeX < ~x2)
					heightOffsets[plane][x2][startY] = heightOffsets[plane][x2][-1 + startY];
			}
		// The first corner copies its left, upper or diagonal neighbour, in that order, taking the
		// first one that differs from the plane below (upper planes) or from 0 (plane 0); if none
		// does, it keeps the reset value.
		if (startX >= 0 && startY >= 0 && ~sizeX < ~startX && startY < sizeY)
			if (plane != 0) {
				if (startX > 0 && heightOffsets[plane][-1 + startX][startY] != heightOffsets[plane - 1][-1 + startX][startY])
					heightOffsets[plane][startX][startY] = heightOffsets[plane][-1 + startX][startY];
				else if (startY > 0 && heightOffsets[plane][startX][startY - 1] != heightOffsets[plane - 1][startX][-1 + startY])
					heightOffsets[plane][startX][startY] = heightOffsets[plane][startX][startY - 1];
				else if (startX > 0 && startY > 0
						&& heightOffsets[plane][startX - 1][startY - 1] != heightOffsets[plane - 1][startX - 1][-1 + startY])
					heightOffsets[plane][startX][startY] = heightOffsets[plane][-1 + startX][-1 + startY];
			} else if (startX > 0 && heightOffsets[plane][startX - 1][startY] != 0)
				heightOffsets[plane][startX][startY] = heightOffsets[plane][-1 + startX][startY];
			else if (startY > 0 && heightOffsets[plane][startX][startY - 1] != 0)
				heightOffsets[plane][startX][startY] = heightOffsets[plane][startX][startY - 1];
			else if (startX > 0 && startY > 0 && heightOffsets[plane][startX - 1][startY - 1] != 0)
				heightOffsets[plane][startX][startY] = heightOffsets[plane][startX - 1][-1 + startY];
	}

	/**
	 * Allocates the grids: tile grids of sizeX x sizeY per plane, and height and shadow grids one
	 * larger on each axis for the far corners. The shape point tables are filled per instance
	 * here.
	 */
	LandscapeBuilder(int planes, int lenx, int leny, boolean lowdetail, TextureStore textureStore,
			UnderlayStore underlayStore) {
		shapeY = new int[] { 0, 0, 0, 256, 512, 512, 512, 256, 256, 384, 128, 128, 256 };
		shapeX = new int[] { 0, 256, 512, 512, 512, 256, 0, 0, 128, 256, 128, 384, 256 };
		lowDetail = lowdetail;
		underlays = underlayStore;
		textures = textureStore;
		sizeX = lenx;
		sizeY = leny;
		planeCount = planes;
		overlayShapes = new byte[planeCount][sizeX][sizeY];
		overlayRotations = new byte[planeCount][sizeX][sizeY];
		overlayIds = new byte[planeCount][sizeX][sizeY];
		underlayIds = new byte[planeCount][sizeX][sizeY];
		heightOffsets = new int[planeCount][sizeX + 1][sizeY + 1];
		shadows = new byte[planeCount][sizeX + 1][sizeY + 1];
	}
}
