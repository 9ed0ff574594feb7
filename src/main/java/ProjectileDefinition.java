/**
 * Holds a definition decoded from an opcode stream and derives motion values from it, and also
 * carries a static breadth-first tile fill that grows per-slot bounds. decode reads opcodes up to
 * a zero byte and hands each to decodeOpcode, which sets the fields. computeDerivedValues must run
 * after decoding, since it reads angleIndex, the velocities, rateMode, rateDivisor and
 * negateDistance to set angle, distance and rateScale. floodFillRegion uses no instance state,
 * only global tile flags, mark arrays and per-slot bound tables.
 */
public class ProjectileDefinition {
	static int[] projectedPoint = new int[3];
	/**
	 * Selects how computeDerivedValues sets rateScale: 0 gives the int maximum, 1 the square of 8
	 * * distance / rateDivisor, 2 that quotient unsquared; any other value leaves rateScale
	 * unchanged.
	 */
	protected int rateMode;
	protected int rateDivisor;
	protected int ignoreTerrain = 0;
	/**
	 * Set by opcode 10; flips the sign of distance only after rateScale has used the unnegated
	 * length.
	 */
	private boolean negateDistance;
	protected int velocityX;
	protected int velocityY;
	static int floodCallCount;
	static int computeCallCount;
	protected int sizeClass;
	/**
	 * Unsigned 16-bit value from opcode 1, scaled by 8 to index TrigTables.cosine.
	 */
	private int angleIndex;
	static int readCallCount;
	protected int delayTicks;
	protected long rateScale;
	protected int pinned = 0;
	static int decodeCallCount;
	protected int distance;
	static ScratchCache scratchCache = new ScratchCache();
	protected int velocityZ;
	protected int angle;
	static OutgoingPacket outgoingPacket = new OutgoingPacket(54, 1);
	static int[] scratchInts = new int[3];

	/*
	 * Breadth-first fill over the tiles of the current level, starting at (startX, startY).
	 * The queue is a ring buffer of 4096 entries (indices masked with 0xfff).
	 */
	static final boolean floodFillRegion(boolean clearFirst, int slot, boolean fillAll, int startY, LocTile[][][] locTiles, int startX) {
		if (fillAll) {
			releaseStatics(97);
		}

		floodCallCount++;
		// When clearFirst is set, tiles are marked with 1; otherwise they are marked with the low
		// byte of the frame counter.
		byte fillValue = clearFirst ? (byte) 1 : (byte) (0xFF & FillConstants.frameCounter);
		// Returns false without filling if the start tile already carries this fill's mark.
		if (CacheHolder.fillMarks[ModelLoader3.terrainLevel][startX][startY] == fillValue) {
			return false;
		}
		// The start tile must have flag bit 4 set, otherwise nothing is filled.
		if (~(TileFlagStore.tileFlags[ModelLoader3.terrainLevel][startX][startY] & 4) == -1) {
			return false;
		}
		// Each queue entry keeps tile x in the low 16 bits of queueX and y in the low 16 bits of
		// queueY, with packed fields in the higher bits; the start entry stores the bare
		// coordinates.
		int queueTail = 0;
		StringHash.queueX[queueTail] = startX;
		int queueHead = 0;
		MapRefresher.queueY[queueTail++] = startY;
		CacheHolder.fillMarks[ModelLoader3.terrainLevel][startX][startY] = fillValue;
		// ~a != ~b is a != b, so the loop runs until the head reaches the tail; both indices wrap
		// with & 0xfff over a ring of 4096 slots.
		while (~queueHead != ~queueTail) {
			int x = StringHash.queueX[queueHead] & 0xffff;
			int packedA = (StringHash.queueX[queueHead] & 0xff1284) >> 16;
			int packedB = StringHash.queueX[queueHead] >> 24 & 0xff;
			int y = MapRefresher.queueY[queueHead] & 0xffff;
			int packedC = (MapRefresher.queueY[queueHead] & 0xffbc10) >> 16;
			queueHead = 0xfff & queueHead + 1;
			boolean blocked = false;
			// A tile whose flag bit 4 is clear counts as blocked: it can still mark upper levels
			// but enqueues no neighbours.
			if (~(4 & TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x][y]) == -1) {
				blocked = true;
			}
			boolean changed = false;
			if (locTiles != null) {
				// Walks each level above the current one up to 3; a level is processed only if its
				// tile array exists and flag bit 8 of the tile is clear on that level.
				l1: for (int level = 1 + ModelLoader3.terrainLevel; level <= 3; level++) {
					if (locTiles[level] != null && ~(8 & TileFlagStore.tileFlags[level][x][y]) == -1) {
						// On a blocked tile, an entity or SceneObject matching one of the entry's
						// packed fields makes this level be skipped without being marked.
						if (blocked && locTiles[level][x][y] != null) {
							if (locTiles[level][x][y].primaryEntity != null) {
								// Each packed field becomes a mask through
								// ResourceNodeRender.getSlotMask and is compared with the primary
								// and secondary typeKey; packedA is checked even when zero,
								// packedB and packedC only when nonzero.
								int maskA = ResourceNodeRender.getSlotMask(packedA, 1);
								if (~locTiles[level][x][y].primaryEntity.typeKey == ~maskA || (locTiles[level][x][y].secondaryEntity != null && maskA == locTiles[level][x][y].secondaryEntity.typeKey)) {
									continue;
								}
								if (~packedB != -1) {
									int maskB = ResourceNodeRender.getSlotMask(packedB, 1);
									if (~maskB == ~locTiles[level][x][y].primaryEntity.typeKey || (locTiles[level][x][y].secondaryEntity != null && maskB == locTiles[level][x][y].secondaryEntity.typeKey)) {
										continue;
									}
								}
								if (~packedC != -1) {
									int maskC = ResourceNodeRender.getSlotMask(packedC, 1);
									if (~locTiles[level][x][y].primaryEntity.typeKey == ~maskC || (locTiles[level][x][y].secondaryEntity != null && maskC == locTiles[level][x][y].secondaryEntity.typeKey)) {
										continue;
									}
								}
							}
							LocTile tile = locTiles[level][x][y];
							if (tile.mobileLinks != null) {
								for (PooledMobileLink link = tile.mobileLinks; link != null; link = link.next) {
									Mobile mobile = link.mobile;
									if (mobile instanceof SceneObject) {
										SceneObject typedLoc = (SceneObject) mobile;
										int type = typedLoc.getType(28440);
										// Type 21 is folded into 19 before the variant is shifted
										// in by 6 bits, so both compare alike; type 19 with
										// variant 2 gives 19 | 128 = 147.
										if (type == 21) {
											type = 19;
										}
										int subtype = typedLoc.getVariant((byte) -42);
										int packedInfo = type | subtype << 6;
										if (~packedInfo == ~packedA || (packedB != 0 && packedB == packedInfo) || (packedC != 0 && ~packedInfo == ~packedC)) {
											// A matching SceneObject skips this level and moves on to
											// the next one.
											continue l1;
										}
									}
								}
							}
						}
						LocTile tile = locTiles[level][x][y];
						if (tile != null && tile.mobileLinks != null) {
							for (PooledMobileLink link = tile.mobileLinks; link != null; link = link.next) {
								Mobile mobile = link.mobile;
								// A mobile spanning more than one tile has every tile of its
								// min/max rectangle marked on this level as well.
								if (mobile.minTileX != mobile.maxTileX || mobile.minTileY != mobile.maxTileY) {
									for (int mx = mobile.minTileX; ~mobile.maxTileX <= ~mx; mx++) {
										for (int my = mobile.minTileY; my <= mobile.maxTileY; my++) {
											CacheHolder.fillMarks[level][mx][my] = fillValue;
										}
									}
								}
							}
						}
						CacheHolder.fillMarks[level][x][y] = fillValue;
						changed = true;
					}
				}
			}
			if (changed) {
				// Bounds grow only for tiles that marked at least one upper level; the height is
				// taken from the plane above the current level.
				int height = PlaneHeights.planes[1 + ModelLoader3.terrainLevel].getTileHeight(-126, x, y);
				if (height > MaxYTable.maxHeights[slot]) {
					MaxYTable.maxHeights[slot] = height;
				}
				// Shifting left by 9 turns tiles into world units, so tile 3 maps to 1536.
				int worldX = x << 9;
				int worldY = y << 9;
				// A value below the stored minimum lowers it; only otherwise is it compared with
				// the maximum, kept in CachedNode_Counter.counts for x and MaxYTable.maxY for y.
				if (~worldX > ~SpriteClipper.minX[slot]) {
					SpriteClipper.minX[slot] = worldX;
				} else if (CachedNode_Counter.counts[slot] < worldX) {
					CachedNode_Counter.counts[slot] = worldX;
				}
				if (worldY < CachedNode_Lower.lowerDepths[slot]) {
					CachedNode_Lower.lowerDepths[slot] = worldY;
				} else if (MaxYTable.maxY[slot] < worldY) {
					MaxYTable.maxY[slot] = worldY;
				}
			}
			// Neighbours are tried west, north-west, north, north-east, east, south-west, south,
			// south-east; each is marked as it is enqueued, so it is not queued twice under the
			// same fill value.
			if (!blocked) {
				if (x >= 1 && fillValue != CacheHolder.fillMarks[ModelLoader3.terrainLevel][x - 1][y]) {
					// Actor.packBits combines the neighbour coordinate with constants before
					// storage; the loop reads back only the low 16 bits as the coordinate and the
					// higher bits as packed fields.
					StringHash.queueX[queueTail] = Actor.packBits(-754974720, Actor.packBits(x - 1, 1179648));
					MapRefresher.queueY[queueTail] = Actor.packBits(1245184, y);
					queueTail = queueTail - -1 & 0xfff;
					CacheHolder.fillMarks[ModelLoader3.terrainLevel][x - 1][y] = fillValue;
				}
				// y is stepped to the row above, restored below and then stepped to the row
				// beneath, so the tests that follow index the shifted row.
				y++;
				if (y < CameraConstants.regionParamY) {
					// A diagonal is queued only when flag bit 4 is clear on both tiles it cuts
					// across, here (x, y + 1) and (x - 1, y).
					if (-1 + x >= 0 && fillValue != CacheHolder.fillMarks[ModelLoader3.terrainLevel][x - 1][y] && ~(TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x][y] & 4) == -1 && (4 & TileFlagStore.tileFlags[ModelLoader3.terrainLevel][-1 + x][y - 1]) == 0) {
						StringHash.queueX[queueTail] = Actor.packBits(Actor.packBits(x - 1, 1179648), 1375731712);
						MapRefresher.queueY[queueTail] = Actor.packBits(1245184, y);
						queueTail = queueTail - -1 & 0xfff;
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][-1 + x][y] = fillValue;
					}
					if (~CacheHolder.fillMarks[ModelLoader3.terrainLevel][x][y] != ~fillValue) {
						StringHash.queueX[queueTail] = Actor.packBits(Actor.packBits(x, 5373952), 318767104);
						MapRefresher.queueY[queueTail] = Actor.packBits(y, 5439488);
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][x][y] = fillValue;
						queueTail = 0xfff & 1 + queueTail;
					}
					// ~a < ~b means a > b, so this requires x + 1 < regionParamX.
					if (~NativeResource.regionParamX < ~(x - -1)
							&& CacheHolder.fillMarks[ModelLoader3.terrainLevel][1 + x][y] != fillValue
							&& (TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x][y] & 4) == 0
							&& (TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x - -1][-1 + y] & 4) == 0) {
						StringHash.queueX[queueTail] = Actor.packBits(Actor.packBits(5373952, 1 + x), -1845493760);
						MapRefresher.queueY[queueTail] = Actor.packBits(5439488, y);
						queueTail = 0xfff & 1 + queueTail;
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][1 + x][y] = fillValue;
					}
				}
				y--;
				if (1 + x < NativeResource.regionParamX && ~fillValue != ~CacheHolder.fillMarks[ModelLoader3.terrainLevel][x - -1][y]) {
					StringHash.queueX[queueTail] = Actor.packBits(Actor.packBits(x - -1, 9568256), 1392508928);
					MapRefresher.queueY[queueTail] = Actor.packBits(9633792, y);
					queueTail = 0xfff & 1 + queueTail;
					CacheHolder.fillMarks[ModelLoader3.terrainLevel][1 + x][y] = fillValue;
				}
				y--;
				// ~y <= -1 means y >= 0, so a tile on row 0 has no southern neighbours queued.
				if (~y <= -1) {
					if (~(x - 1) <= -1 && ~CacheHolder.fillMarks[ModelLoader3.terrainLevel][-1 + x][y] != ~fillValue && (4 & TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x][y]) == 0 && (4 & TileFlagStore.tileFlags[ModelLoader3.terrainLevel][-1 + x][y + 1]) == 0) {
						StringHash.queueX[queueTail] = Actor.packBits(301989888, Actor.packBits(-1 + x, 13762560));
						MapRefresher.queueY[queueTail] = Actor.packBits(y, 13828096);
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][x - 1][y] = fillValue;
						queueTail = queueTail - -1 & 0xfff;
					}
					if (~fillValue != ~CacheHolder.fillMarks[ModelLoader3.terrainLevel][x][y]) {
						StringHash.queueX[queueTail] = Actor.packBits(-1828716544, Actor.packBits(13762560, x));
						MapRefresher.queueY[queueTail] = Actor.packBits(y, 13828096);
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][x][y] = fillValue;
						queueTail = 0xfff & queueTail + 1;
					}
					if (~NativeResource.regionParamX < ~(1 + x)
							&& fillValue != CacheHolder.fillMarks[ModelLoader3.terrainLevel][x + 1][y]
							&& ~(4 & TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x][y]) == -1
							&& (TileFlagStore.tileFlags[ModelLoader3.terrainLevel][x - -1][1 + y] & 4) == 0) {
						StringHash.queueX[queueTail] = Actor.packBits(Actor.packBits(9568256, 1 + x), -771751936);
						MapRefresher.queueY[queueTail] = Actor.packBits(9633792, y);
						CacheHolder.fillMarks[ModelLoader3.terrainLevel][1 + x][y] = fillValue;
						queueTail = 0xfff & queueTail - -1;
					}
				}
			}
		}
		// ~v != 999999 means v != -1000000; unless the height equals that value, bounds are padded
		// by 40 in height and by one tile (512 units) on each side in x and y.
		if (~MaxYTable.maxHeights[slot] != 999999) {
			MaxYTable.maxHeights[slot] += 40;
			SpriteClipper.minX[slot] -= 512;
			CachedNode_Counter.counts[slot] += 512;
			MaxYTable.maxY[slot] += 512;
			CachedNode_Lower.lowerDepths[slot] -= 512;
		}
		// True is returned whenever the start tile passed both checks, even if no level was
		// marked.
		return true;
	}

	/**
	 * Does nothing when counted is false. Opcode 2 reads and discards one byte; opcode 3 reads x,
	 * y and z velocities in that order; opcode 4 reads rateMode then rateDivisor. Opcodes without
	 * a branch, such as 5, 7 or 11, read no payload, so the next byte is taken as the following
	 * opcode.
	 */
	private final void decodeOpcode(boolean counted, int opcode, Buffer buffer) {
		if (counted) {
			readCallCount++;
			if (opcode == 1) {
				angleIndex = buffer.readUnsignedShort();
			} else if (opcode != 2) {
				if (opcode == 3) {
					velocityX = buffer.readInt(98);
					velocityY = buffer.readInt(119);
					velocityZ = buffer.readInt(115);
				} else if (opcode != 4) {
					if (opcode == 6) {
						sizeClass = buffer.readUByte();
					} else if (opcode == 8) {
						pinned = 1;
					} else if (opcode == 9) {
						ignoreTerrain = 1;
					} else if (opcode == 10) {
						negateDistance = true;
					}
				} else {
					rateMode = buffer.readUByte();
					rateDivisor = buffer.readInt(100);
				}
			} else {
				buffer.readUByte();
			}
		}
	}

	final void decode(int scale, Buffer buffer) {
		decodeCallCount++;
		// This throws ArithmeticException when (scale + 15) / 59 is zero, that is for scale from
		// -73 to 43; scale 44 gives 72 / 1.
		int divisor = 72 / ((scale - -15) / 59);
		// opcodes are read until a zero terminator
		while (true) {
			int opcode = buffer.readUByte();
			if (~opcode == -1) {
				return;
			}
			decodeOpcode(true, opcode, buffer);
		}
	}

	/**
	 * Nulls the shared scratch array, outgoing packet and scratch cache, so later readers of those
	 * statics see null; floodFillRegion calls it with 97 when fillAll is set.
	 */
	public static void releaseStatics(int mode) {
		scratchInts = null;
		if (mode <= 88) {
			releaseStatics(48);
		}
		outgoingPacket = null;
		scratchCache = null;
	}

	final void computeDerivedValues(boolean keepStatics) {
		computeCallCount++;
		angle = TrigTables.cosine[angleIndex << 3];
		long vx = velocityX;
		long vy = velocityY;
		long vz = velocityZ;
		// Squares are taken in long before the square root; velocities 3, 4 and 0 give distance 5.
		distance = (int) Math.sqrt(vx * vx + (vy * vy + vz * vz));
		// A zero divisor becomes 1 so the rate divisions below never divide by zero.
		if (rateDivisor == 0) {
			rateDivisor = 1;
		}
		if (!keepStatics) {
			releaseStatics(-63);
		}
		if (rateMode == 0) {
			rateScale = 2147483647L;
		} else if (rateMode != 1) {
			if (rateMode == 2) {
				rateScale = distance * 8 / rateDivisor;
			}
		} else {
			// The quotient is computed in int and then squared as a long: distance 100 with
			// divisor 4 gives 800 / 4 = 200, squared to 40000, where mode 2 keeps 200.
			rateScale = 8 * distance / rateDivisor;
			rateScale *= rateScale;
		}
		if (negateDistance) {
			distance *= -1;
		}
	}

	public ProjectileDefinition() {
		negateDistance = false;
	}
}
