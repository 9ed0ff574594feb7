/*
 * Builds a lit triangle mesh of the terrain under one point light and draws it on request. The
 * constructor derives a tile rectangle from the light's position and radius, computes unit surface
 * normals from tile heights, and counts the triangles the per-tile flags select. It then writes
 * each vertex through emitVertex, which shades it by distance falloff and angle to the light and
 * records its index through emitIndex. Normals, streams and the vertex lookup live only during
 * construction and are nulled at its end; renderMasked later uses the kept buffers, bounds and
 * counts. The static helpers work only on shared static state, never on a mesh.
 */
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

public class PointLightMesh extends Node {

	/**
	 * Call counters, each raised once per call of its method and read nowhere here.
	 */
	static int vertexEmitCount;
	static int indexEmitCount;
	static int spriteLoadCount;
	static int lightPassCount;
	static int viewportUpdateCount;
	static int cacheClearCount;
	static int renderCheckCount;
	static int unusedCounter;
	static short maxShortValue = Short.MAX_VALUE;
	/**
	 * Per-grid-point normal components, indexed [column][row] relative to minTileX/minTileY; alive
	 * only while the constructor runs.
	 */
	private float[][] normalX;
	private float[][] normalZ;
	private float[][] normalY;
	private Stream vertexStream;
	/**
	 * Maps a packed world x/z key to the index already given to a vertex on a tile edge, so
	 * neighbouring triangles reuse it.
	 */
	private HashTable vertexLookup;
	private IndexBufferInterface indexBuffer;
	private VertexBufferInterface vertexBuffer;
	/**
	 * Inclusive tile rectangle covered by the light, computed once in the constructor and used as
	 * the bounds of both passes and of renderMasked.
	 */
	private int minTileX;
	private int maxTileX;
	private int minTileY;
	private int maxTileY;
	private StandardPlane standardPlane;
	/**
	 * Number of index slots, three per counted triangle; also the size of the index buffer and the
	 * triangle count (divided by 3) passed to the draw.
	 */
	private int vertexCount;
	/**
	 * Next unique vertex index; after construction it is the number of distinct vertices uploaded.
	 */
	private int vertexIndexCounter;
	private GLXToolkit toolkit;
	private Stream indexStream;
	private SceneLight cameraNode;

	private final void emitVertex(int tileY, int gridY, int gridX, int subX, int subZ, int lightScale, int tileX) {
		vertexEmitCount++;
		long key = -1L;
		// World coordinates are the tile origin (tile index shifted by tileSizeShift) plus the
		// offset inside the tile.
		int worldX = (tileX << standardPlane.tileSizeShift) + subX;
		int worldZ = subZ + (tileY << standardPlane.tileSizeShift);
		int height = standardPlane.getAverageHeight(worldX, worldZ, 127);
		// Vertices on tile edges are shared between neighbouring tiles
		if ((0x7f & subX) == 0 || ~(subZ & 0x7f) == -1) {
			// Packs x into the low 16 bits and z into the next 16, e.g. x 640 and z 384 give 640 |
			// 384 << 16.
			key = worldX & 0xffffL | (0xffffL & worldZ) << 16;
			Node node = vertexLookup.get(key, true);
			if (node != null) {
				emitIndex(-113, ((VertexIndexNode) node).index);
				return;
			}
		}
		short index = (short) vertexIndexCounter++;
		// Only a keyed vertex is stored; -1 marks an interior vertex that no other triangle can
		// reach.
		if (~key != 0L) {
			vertexLookup.put(51, new VertexIndexNode(index), key);
		}
		float ny;
		float nx;
		float nz;
		// The four corner cases read the normal of the matching grid point; the arrays are one
		// larger than the tile count in each axis so gridX + 1 and gridY + 1 stay in range.
		if (subX == 0 && subZ == 0) {
			ny = normalY[gridX][gridY];
			nx = normalX[gridX][gridY];
			nz = normalZ[gridX][gridY];
		} else if (subX == standardPlane.tileSize && ~subZ == -1) {
			nx = normalX[gridX - -1][gridY];
			nz = normalZ[1 + gridX][gridY];
			ny = normalY[gridX + 1][gridY];
		} else if (subX == standardPlane.tileSize && subZ == standardPlane.tileSize) {
			nx = normalX[1 + gridX][gridY + 1];
			ny = normalY[gridX - -1][1 + gridY];
			nz = normalZ[gridX - -1][1 + gridY];
		} else if (subX == 0 && ~subZ == ~standardPlane.tileSize) {
			nx = normalX[gridX][1 + gridY];
			ny = normalY[gridX][1 + gridY];
			nz = normalZ[gridX][1 + gridY];
		} else {
			// Bilinear interpolation of the corner normals
			float fracX = (float) subX / standardPlane.tileSize;
			float fracY = (float) subZ / standardPlane.tileSize;
			float nx00 = normalX[gridX][gridY];
			float ny00 = normalY[gridX][gridY];
			float nz00 = normalZ[gridX][gridY];
			float nx10 = normalX[1 + gridX][gridY];
			float ny10 = normalY[gridX + 1][gridY];
			nx00 += (normalX[gridX][1 + gridY] - nx00) * fracX;
			float nz10 = normalZ[1 + gridX][gridY];
			nx10 += (normalX[gridX - -1][gridY - -1] - nx10) * fracX;
			ny00 += (normalY[gridX][1 + gridY] - ny00) * fracX;
			ny10 += (-ny10 + normalY[1 + gridX][1 + gridY]) * fracX;
			nz00 += (-nz00 + normalZ[gridX][1 + gridY]) * fracX;

			ny = ny00 + (ny10 - ny00) * fracY;
			nz10 += (normalZ[gridX + 1][gridY + 1] - nz10) * fracX;

			nx = nx00 + (-nx00 + nx10) * fracY;
			nz = nz00 + (nz10 - nz00) * fracY;
		}
		// Vector from the vertex to the light, later scaled by lightScale / distance, so with
		// lightScale 1 it becomes a unit vector.
		float dirX = -worldX + cameraNode.getX((byte) -127);
		float dirY = cameraNode.getY(0) - height;
		float dirZ = -worldZ + cameraNode.getZ((byte) -116);
		float distance = (float) Math.sqrt(dirY * dirY + dirX * dirX + dirZ * dirZ);
		float invDist = lightScale / distance;
		dirY *= invDist;
		dirZ *= invDist;
		dirX *= invDist;
		float ratio = distance / cameraNode.getRadius((byte) 46);
		// Quadratic falloff clamped at zero: half the radius away gives 1 - 0.25 = 0.75, and at or
		// beyond the radius it gives 0.
		float falloff = 1.0F - ratio * ratio;
		if (falloff < 0.0F) {
			falloff = 0.0F;
		}
		float dot = dirX * nx + ny * dirY + nz * dirZ;
		if (dot < 0.0F) {
			dot = 0.0F;
		}
		// The factor 2 brightens before the clamp, so falloff 0.75 with a head-on normal (dot 1)
		// gives 1.5, capped to full intensity 1.
		float intensity = 2.0F * (falloff * dot);
		if (intensity > 1.0F) {
			intensity = 1.0F;
		}
		int colour = cameraNode.getColour(0);
		int red = (int) ((0xff & colour >> 16) * intensity);
		if (red > 255) {
			red = 255;
		}
		int green = (int) (intensity * (0xff & colour >> 8));
		if (green > 255) {
			green = 255;
		}
		int blue = (int) ((0xff & colour) * intensity);
		// Stream.a() picks which of the two float writers is used; both paths write x, height, z
		// in that order.
		if (Stream.a()) {
			vertexStream.b((float) worldX);
			vertexStream.b((float) height);
			vertexStream.b((float) worldZ);
		} else {
			vertexStream.a((float) worldX);
			vertexStream.a((float) height);
			vertexStream.a((float) worldZ);
		}
		if (blue > 255) {
			blue = 255;
		}
		// colourOrder selects between RGB and BGR byte order; alpha is always written as 255 last,
		// so each vertex takes the 16 bytes that the heap allocation and upload stride assume.
		if (toolkit.colourOrder != 0) {
			vertexStream.a(red);
			vertexStream.a(green);
			vertexStream.a(blue);
		} else {
			vertexStream.a(blue);
			vertexStream.a(green);
			vertexStream.a(red);
		}
		vertexStream.a(255);
		emitIndex(-104, index);
	}

	private final void emitIndex(int mode, short index) {
		// Callers pass -113 and -104, both giving a divisor of 1; any mode from -89 to 11 makes
		// the divisor zero and throws ArithmeticException before the index is written.
		int unused = -3 / ((-39 - mode) / 51);
		indexEmitCount++;
		if (Stream.a()) {
			// The index is written as a short, one entry per triangle corner, including reused
			// shared vertices.
			indexStream.e(index);
		} else {
			indexStream.b(index);
		}
	}

	final void renderMasked(boolean[][] bools, int radius, int centerX, int centerY, int mode) {
		lightPassCount++;
		// Draws only if a mesh was built and the mesh rectangle overlaps the box of half-size
		// centerX around (radius, centerY) on both axes.
		if (indexBuffer != null && ~(centerX + radius) <= ~minTileX && -centerX + radius <= maxTileX && ~minTileY >= ~(centerY + centerX) && ~maxTileY <= ~(-centerX + centerY)) {
			int tileY = minTileY;
			// With mode above -74 nothing is drawn even when the bounds test passes.
			if (mode <= -74) {
				for (; tileY <= maxTileY; tileY++) {
					for (int tileX = minTileX; tileX <= maxTileX; tileX++) {
						int dx = -radius + tileX;
						int dy = -centerY + tileY;
						// Takes the first mesh tile strictly inside that box whose mask cell,
						// offset by centerX, is true; the whole mesh is then drawn once and the
						// method returns, so a call draws at most once.
						if (~dx < ~-centerX && ~centerX < ~dx && ~-centerX > ~dy && centerX > dy && bools[centerX + dx][centerX + dy]) {
							toolkit.setIntensity(-19928, (byte) (int) (cameraNode.getIntensity((byte) -119) * 255.0F));
							toolkit.bindVertexBuffer(vertexBuffer, 0, (byte) 15);
							toolkit.setVertexFormat(toolkit.positionColourFormat, 122);
							toolkit.drawIndexed((byte) -93, vertexCount / 3, 0, 0, indexBuffer, GLTextureBuilder.primitiveType, vertexIndexCounter);
							return;
						}
					}
				}
				return;
			}
		}
	}

	static final GLSprite loadSprite(int mode, ArchiveCache2 archive, int spriteId) {
		spriteLoadCount++;
		// Sprites are cached by id; a miss builds one by whichever toolkit path
		// Npc.useGraphicsToolkit selects and stores it.
		GLSprite sprite = (GLSprite) FillConstants.spriteCache.getCached(false, spriteId);
		if (sprite == null) {
			if (!Npc.useGraphicsToolkit) {
				sprite = AnimableSprite.createSprite(false, archive.getFileInGroup(0, spriteId));
			} else {
				sprite = WorldUtils.graphicsToolkit.a(DataStore.loadSpriteData(archive, spriteId), true);
			}
			FillConstants.spriteCache.put(spriteId, 118, sprite);
		}
		// The sprite is cached even when mode is below 102, but the caller then gets null.
		if (mode < 102) {
			return null;
		}
		return sprite;
	}

	/** Whether the music is busy: changing state, or (mode 3374) a track still playing. */
	static final boolean canRender(int mode) {
		renderCheckCount++;
		if (~GameState.musicState != -1) {
			return true;
		}
		if (mode != 3374) {
			return true;
		}
		// Reached only when musicState is 0 and mode is 3374, so the node is asked with 3374 +
		// 13010 = 16384.
		return NodeCache.activePlayer.isPlaying(mode + 13010);
	}

	static final void clearCaches(int mode) {
		cacheClearCount++;
		// Drops graphics-toolkit state held in statics; mode -2 also clears the actor model set
		// and one more texture builder.
		SceneCleaner.clear((byte) -97);
		WorldUtils.graphicsToolkit = null;
		TileGridRenderer.glTextureBuilder = null;
		Texture.materials = null;
		TextureHolder.glTextureBuilder = null;
		Buffer.modelSet = null;
		if (mode == -2) {
			Actor.modelSet = null;
			CachedTextureNode.glTextureBuilder = null;
		}
	}

	static final void updateViewport(int xOffset, int yOffset, byte mode, int width, int height) {
		viewportUpdateCount++;
		float aspect = (float) CameraSettings.viewWidth / CameraSettings.viewHeight;
		int renderHeight = height;
		int renderWidth = width;
		// Fits the view aspect into the given area: for a 800x600 view (aspect 1.333) in a 400x400
		// area, renderHeight becomes 300 and yOffset drops by (400 - 300) / 2 = 50.
		if (!(aspect < 1.0F)) {
			renderHeight = (int) (width / aspect);
		} else {
			renderWidth = (int) (aspect * height);
		}
		xOffset -= (-renderWidth + width) / 2;
		yOffset -= (height - renderHeight) / 2;
		// Maps the centred offsets back into view units; the x result is measured from the right
		// edge of the view.
		Buffer.viewportY = yOffset * CameraSettings.viewHeight / renderHeight;
		ViewportNode.lastMode = CameraSettings.viewWidth - xOffset * CameraSettings.viewWidth / renderWidth;
		ItemNameResolver.lastLookupType = -1;
		// A mode below -42 also resets the sprite index and triggers a map refresh.
		if (mode < -42) {
			CameraState.spriteIndex = -1;
			MapRefresher.refresh(-1);
		}
	}

	PointLightMesh(GLXToolkit toolkit, StandardPlane plane, SceneLight cameraNode, int[] flags) {
		try {
			standardPlane = plane;
			this.cameraNode = cameraNode;
			this.toolkit = toolkit;
			// The light radius less half a tile, shifted by tileSizeShift, gives the tile indices
			// the light can reach around its position.
			int offset = cameraNode.getRadius((byte) 122) + -(plane.tileSize >> 1);
			minTileX = -offset + cameraNode.getX((byte) -127) >> plane.tileSizeShift;
			maxTileX = cameraNode.getX((byte) -127) - -offset >> plane.tileSizeShift;
			minTileY = cameraNode.getZ((byte) -113) - offset >> plane.tileSizeShift;
			maxTileY = cameraNode.getZ((byte) -113) - -offset >> plane.tileSizeShift;

			int sizeX = 1 + maxTileX + -minTileX;
			int sizeY = -minTileY + (maxTileY + 1);
			// One extra row and column because emitVertex reads the normal at gridX + 1 and gridY
			// + 1.
			normalX = new float[1 + sizeX][1 + sizeY];
			normalZ = new float[1 + sizeX][sizeY - -1];
			normalY = new float[sizeX + 1][1 + sizeY];

			// Surface normals from the height differences of neighbouring tiles
			for (int row = 0; sizeY >= row; row++) {
				int tileYCoord = row + minTileY;
				// Only interior tiles (index 1 to count - 2) get normals, since each needs height
				// neighbours on both sides; border entries stay zero.
				if (~tileYCoord < -1 && ~(plane.tileCountY - 1) < ~tileYCoord) {
					for (int col = 0; ~sizeX <= ~col; col++) {
						int tileXCoord = minTileX + col;
						if (tileXCoord > 0 && -1 + plane.tileCountX > tileXCoord) {
							int dx = plane.getTileHeight(42, tileXCoord - -1, tileYCoord) + -plane.getTileHeight(18, tileXCoord - 1, tileYCoord);
							int dz = plane.getTileHeight(103, tileXCoord, 1 + tileYCoord) + -plane.getTileHeight(-122, tileXCoord, tileYCoord - 1);
							// The normal is (dx, -256, dz) divided by its length, and since 256 *
							// 256 = 65536 the result has unit length.
							float scale = (float) (1.0 / Math.sqrt(65536 + dx * dx - -(dz * dz)));
							normalX[col][row] = dx * scale;
							normalY[col][row] = scale * -256.0F;
							normalZ[col][row] = dz * scale;
						}
					}
				}
			}

			// First pass: count the vertices of the visible triangles
			int sampleIndex = 0;
			for (int tileY = minTileY; ~tileY >= ~maxTileY; tileY++) {
				if (~tileY <= -1 && ~plane.tileCountY < ~tileY) {
					for (int tileX = minTileX; ~tileX >= ~maxTileX; tileX++) {
						if (tileX >= 0 && ~tileX > ~plane.tileCountX) {
							// flags holds one entry per tile of the rectangle in row order, so
							// sampleIndex must advance for every tile, including ones outside the
							// plane.
							int flag = flags[sampleIndex];
							int[] tileData = plane.tileFaces[tileX][tileY];
							// A flag of 0 or a tile without face data contributes nothing.
							if (tileData != null && ~flag != -1) {
								if (flag == 1) {
									int k = 0;
									while (~tileData.length < ~k) {
										// The non-short-circuit & makes all three k++ run every
										// time, so k always advances by one triangle; a triangle
										// counts only if none of its three entries is -1.
										if (~tileData[k++] != 0 & tileData[k++] != -1 & tileData[k++] != -1) {
											vertexCount += 3;
										}
									}
								} else {
									vertexCount += 3;
								}
							}
						}
						sampleIndex++;
					}
				} else {
					// A row outside the plane still skips its full width in flags.
					sampleIndex += -minTileX + maxTileX + 1;
				}
			}

			if (~vertexCount < -1) {
				// The table is sized from the vertex count; the index buffer needs exactly
				// vertexCount entries and the heap buffer holds at most vertexCount vertices of 16
				// bytes.
				vertexLookup = new HashTable(SessionUtils.nextPowerOfTwo(vertexCount, (byte) 118));
				indexBuffer = toolkit.createIndexBuffer(7983, false);
				indexBuffer.allocate(vertexCount, 32198);

				NativeHeapBuffer nativeheapbuffer = toolkit.allocateHeapBuffer(false, (byte) -37, vertexCount * 16);
				vertexStream = new Stream(nativeheapbuffer);
				// Second pass: write vertices and indices, repeated until the index buffer unlocks
				while (true) {
					// A null lock is simply retried; the loop exits only after a successful
					// unlock.
					jaclib.memory.Buffer buffer = indexBuffer.lock(true, 33);
					if (buffer != null) {
						indexStream = new Stream(buffer);
						sampleIndex = 0;
						int rowCounter = 0;

						for (int tileY = minTileY; tileY <= maxTileY; tileY++) {
							if (~tileY <= -1 && tileY < plane.tileCountY) {
								int subCounter = 0;
								for (int tileX = minTileX; ~maxTileX <= ~tileX; tileX++) {
									if (~tileX <= -1 && plane.tileCountX > tileX) {
										int flag = flags[sampleIndex];
										int[] tileData = plane.tileFaces[tileX][tileY];
										if (tileData != null && ~flag != -1) {
											if (flag == 1) {
												int[] faceCols = plane.tileFaceVertexX[tileX][tileY];
												int[] faceRows = plane.tileFaceVertexZ[tileX][tileY];
												int faceIndex = 0;
												while (tileData.length > faceIndex) {
													// Same visibility rule as the counting pass, so
													// emitted triangles match those counted for flag 1.
													if (~tileData[faceIndex] != 0 && ~tileData[faceIndex + 1] != 0 && tileData[faceIndex - -2] != -1) {
														emitVertex(tileY, rowCounter, subCounter, faceCols[faceIndex], faceRows[faceIndex], 1, tileX);
														faceIndex++;
														emitVertex(tileY, rowCounter, subCounter, faceCols[faceIndex], faceRows[faceIndex], 1, tileX);
														faceIndex++;
														emitVertex(tileY, rowCounter, subCounter, faceCols[faceIndex], faceRows[faceIndex], 1, tileX);
														faceIndex++;
														continue;
													}
													faceIndex += 3;
												}
											} else if (flag != 3) {
												if (flag == 2) {
													emitVertex(tileY, rowCounter, subCounter, plane.tileSize, 0, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, plane.tileSize, plane.tileSize, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, 0, 0, 1, tileX);
												} else if (flag == 5) {
													emitVertex(tileY, rowCounter, subCounter, plane.tileSize, plane.tileSize, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, 0, plane.tileSize, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, plane.tileSize, 0, 1, tileX);
												} else if (flag == 4) {
													emitVertex(tileY, rowCounter, subCounter, 0, plane.tileSize, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, 0, 0, 1, tileX);
													emitVertex(tileY, rowCounter, subCounter, plane.tileSize, plane.tileSize, 1, tileX);
												}
											} else {
												emitVertex(tileY, rowCounter, subCounter, 0, 0, 1, tileX);
												emitVertex(tileY, rowCounter, subCounter, plane.tileSize, 0, 1, tileX);
												emitVertex(tileY, rowCounter, subCounter, 0, plane.tileSize, 1, tileX);
											}
										}
									}
									sampleIndex++;
									subCounter++;
								}
							} else {
								sampleIndex += -minTileX + maxTileX + 1;
							}
							rowCounter++;
						}

						indexStream.b();
						// If the unlock fails, the vertex stream is rewound, the lookup cleared
						// and the counter reset, so the next try rebuilds every vertex and index
						// from scratch.
						if (indexBuffer.unlock(-21369)) {
							vertexStream.b();
							vertexBuffer = toolkit.createVertexBuffer(false, 105);
							// Only the vertexIndexCounter distinct vertices are uploaded, at a
							// 16-byte stride.
							vertexBuffer.upload(nativeheapbuffer, 6701, vertexIndexCounter * 16, 16);
							break;
						}

						vertexStream.f(0);
						vertexLookup.clear(-54);
						vertexIndexCounter = 0;
					}
				}
			} else {
				vertexBuffer = null;
				indexBuffer = null;
			}

			// Scratch state is released here; the mesh keeps only its GPU buffers, bounds and
			// counts.
			vertexLookup = null;
			vertexStream = null;
			normalZ = null;
			normalY = null;
			normalX = null;
			indexStream = null;
		} catch (RuntimeException runtimeexception) {
			// Any RuntimeException is rethrown wrapped with a note of which arguments were null.
			throw ExceptionWrapper.wrap(runtimeexception, 
				"ad.<init>(" + (toolkit != null ? "{...}" : "null") + ','
				+ (plane != null ? "{...}" : "null") + ',' 
				+ (cameraNode != null ? "{...}" : "null") + ',' 
				+ (flags != null ? "{...}" : "null") + ')');
		}
	}
}
