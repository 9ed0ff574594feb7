/**
 * Produces one texture channel as a repeating wave, and also holds a static routine that renders
 * the minimap. readConfig stores the wave mode, scale and shape read from a config buffer.
 * computeMask then fills each column of a row with a linear or radial phase, wraps it to 0..4095
 * and shapes it into a sine, raw ramp or triangle profile. buildMinimap first checks that the
 * objects of every flagged tile are ready. It then draws the 104-by-104 tile window block by block
 * into a fresh 512-by-512 sprite and gathers icon positions and definition keys into shared
 * arrays.
 */
public class Node_TextureOp_Wave extends TextureOperation {

	static int pendingCount;

	static IncomingPacket incomingPacket;
	/**
	 * Zero selects a linear ramp along the row; any other value selects distance from the centre.
	 */
	private int waveMode = 0;
	/**
	 * Bumped once per computeMask call, as updateCount is per regenerate, readCount per readConfig
	 * and minimapBuildCount per buildMinimap.
	 */
	static int filterCalls;
	static int[] filterMasks = new int[]{2047, 16383, 65535};
	static int updateCount;
	/**
	 * Filled with the SceneObject class the first time buildMinimap needs it for the
	 * AnimationCache lookup.
	 */
	static Class classCache;

	static {
		incomingPacket = new IncomingPacket(30, 6);
	}

	@Override
	final void readConfig(int dummy, int opcode, Buffer stream) {
		if(dummy != -1)
			waveShape = -118;

		// Opcode 0 sets waveMode, 1 sets waveShape and 3 sets waveScale, each from one unsigned
		// byte; other opcodes read nothing but are still counted.
		int op = opcode;
		if(~op != -1) {
			if(op != 1) {
				if(~op == -4)
					waveScale = stream.readUByte();
			} else
				waveShape = stream.readUByte();
		} else
			waveMode = stream.readUByte();
		readCount++;
	}

	/**
	 * Both branches leave incomingPacket null whatever dummy is.
	 */
	public static void clearStatics(int dummy) {
		incomingPacket = null;
		if(dummy > -94)
			incomingPacket = null;
		filterMasks = null;
	}

	@Override
	final int[] computeMask(byte dummy, int samplesCount) {
		filterCalls++;
		int[] sampleValues = monoRows.getRow(-2, samplesCount);
		if(dummy != 87)
			filterMasks = null;

		// When monoRows.changed is false the row is returned without being rewritten.
		if(monoRows.changed) {
			int rowValue = ArchiveCache.rowPositions[samplesCount];
			// Precedence makes this (rowValue - 2048) >> 1, the offset used by the radial mode.
			int rowOffset = -2048 + rowValue >> 1;
			for(int column = 0; column < ArchiveCache2.lastSetFlag; column++) {
				int columnValue = AngleTableA.columnPositions[column];
				int columnOffset = -2048 + columnValue >> 1;

				int finalValue;
				// Linear mode: with waveScale 1, columnValue 3000 and rowValue 1000, the phase is
				// 2000.
				if(~waveMode == -1)
					finalValue = waveScale * (columnValue - rowValue);
				else {
					// radial distance from the centre
					int distanceSquared = columnOffset * columnOffset - -(rowOffset * rowOffset) >> 12;
					// Rescales the fixed-point distance: offsets 1024 and 0 give 1048576 >> 12 =
					// 256, and sqrt(256 / 4096) = 0.25, so 1024.
					finalValue = (int) (4096.0 * Math.sqrt(distanceSquared / 4096.0F));
					// Multiplying by pi and waveScale sets the ring frequency; 1024 with scale 1
					// becomes 3216.
					finalValue = (int) (Math.PI * (finalValue * waveScale));
				}
				// Keeps only the low 12 bits, so the phase wraps into 0..4095 even when negative:
				// -1 becomes 4095, while 3216 stays 3216.
				finalValue -= (finalValue & -4096);
				// Shape 0 reads one of 256 sine entries from the phase shifted right by 4, adds
				// 4096 and halves; shape 2 builds a triangle; any other shape keeps the raw
				// sawtooth phase.
				if(waveShape == 0)
					finalValue = 4096 + TrigTables.waveSine[(4094 & finalValue) >> 4] >> 1;
				else if(waveShape == 2) {
					// Triangle: phase 0 gives 0, phase 1024 gives 2048, and phase 2048 peaks at
					// 4096.
					finalValue -= 2048;
					if(~finalValue > -1)
						finalValue = -finalValue;
					finalValue = 2048 - finalValue << 1;
				}
				sampleValues[column] = finalValue;
			}
			return sampleValues;
		}
		return sampleValues;
	}

	private int waveScale;
	private int waveShape;

	public Node_TextureOp_Wave() {
		super(0, true);
		waveMode = 0;
		waveScale = 1;
		waveShape = 0;
	}

	@Override
	final void regenerate(boolean flag) {
		// A true flag also drops the shared static tables before the cache flush.
		if(flag)
			clearStatics(-117);
		updateCount++;
		Node_TextureOp_CacheFlush.flushCache((byte) -119);
	}

	static int readCount;
	static int minimapBuildCount;

	/**
	 * Returns false without drawing while any flagged tile's objects are not ready. On true, the
	 * sprite in MinimapHolder and the icon arrays have been rebuilt. Only planes from planeIndex
	 * up to 3 are drawn.
	 */
	static final boolean buildMinimap(int planeIndex, GraphicsToolkit graphicsToolkit, byte dummy) {
		minimapBuildCount++;
		// Centres a 104-tile window in the region: a region width of 208 gives a start of 52, and
		// a width of 104 gives 0.
		int startTileX = (NativeResource.regionParamX - 104) / 2;
		int startTileY = (CameraConstants.regionParamY - 104) / 2;
		boolean flag = true;
		for(int blockBaseX = startTileX; blockBaseX < 104 + startTileX; blockBaseX++) {
			for(int blockBaseY = startTileY; blockBaseY < 104 + startTileY; blockBaseY++) {
				for(int pi = planeIndex; pi <= 3; pi++) {
					if(Node_TextureOp_TileCheck.isTileFlagged(planeIndex, (byte) 39, pi, blockBaseY, blockBaseX)) {
						int sp = pi;
						// Bridge tiles are checked one plane lower; a bridge on plane 0 yields -1
						// and is skipped.
						if(TileFlags.isBridge(blockBaseX, (byte) 77, blockBaseY))
							sp--;
						if(sp >= 0) {
							flag &= ChatMessageSender.hasInteractables(blockBaseX, blockBaseY, sp, false);
						}
					}
				}
			}
		}

		if(!flag)
			return false;

		// The 512 * 512 pixels that back the new sprite all start opaque black.
		int[] pixels = new int[262144];
		for(int index = 0; pixels.length > index; index++)
			pixels[index] = -16777216;
		MinimapHolder.minimapSprite = graphicsToolkit.createSprite((byte) 45, 512, 512, 512, 0, pixels);

		Node_TextureOp_MinimapInit.initMinimapFlags(-30608);

		int colorA = 0xff000000 | (int) (20.0 * Math.random()) + 238 - (10 - (-10 + ((int) (Math.random() * 20.0) + 238) << 8) - ((238 + ((int) (Math.random() * 20.0) - 10)) << 16));
		int colorB = 0xff000000 | ((238 + ((int) (Math.random() * 20.0) - 10)) << 16);
		// A small random tint of 0..7 per channel, used for the final pass over every block.
		int remColor = ((int) (8.0 * Math.random())) | (((int) (Math.random() * 8.0) << 8)) | ((int) (Math.random() * 8.0) << 16);

		// The extra 3 leaves room for the block's flags plus its margin tiles.
		boolean[][] flags = new boolean[3 + MapConstants.blockSize][MapConstants.blockSize - -3];
		for(int blockBaseX = startTileX; blockBaseX < 104 + startTileX; blockBaseX += MapConstants.blockSize) {
			for(int blockBaseY = startTileY; blockBaseY < 104 + startTileY; blockBaseY += MapConstants.blockSize) {
				int remOffsetX = 0;
				int remOffsetY = 0;
				// The block is widened by one tile on each side that lies inside the window.
				// remOffsetX/Y shift drawing by 4 pixels, one tile, when the margin lies to the
				// left or, because Y is flipped, above.
				int startX = blockBaseX;
				if(startX > 0) {
					remOffsetX += 4;
					startX--;
				}
				int startY = blockBaseY;
				if(startY > 0)
					startY--;
				int endX = MapConstants.blockSize + blockBaseX;
				if(endX < 104)
					endX++;
				int endY = MapConstants.blockSize + blockBaseY;
				if(endY < 104) {
					endY++;
					remOffsetY += 4;
				}
				graphicsToolkit.KA(0, 0, remOffsetX + MapConstants.blockSize * 4, remOffsetY + MapConstants.blockSize * 4);
				graphicsToolkit.GA(-16777216);
				for(int pi = planeIndex; pi <= 3; pi++) {
					// Inclusive bounds fill blockSize + 1 rows and columns of flags for this
					// plane.
					for(int dx = 0; MapConstants.blockSize >= dx; dx++) {
						for(int dy = 0; ~MapConstants.blockSize <= ~dy; dy++)
							flags[dx][dy] = Node_TextureOp_TileCheck.isTileFlagged(planeIndex, (byte) 39, pi, dy + startY, startX + dx);
					}
					PlaneHeights.planes[pi].applyFlags(0, 0, 1024, startX, startY, endX, endY, flags);
					if(!CachedNode_Debug.debugView) {
						for(int ox = -4; MapConstants.blockSize > ox; ox++) {
							for(int oy = -4; MapConstants.blockSize > oy; oy++) {
								int offsX = blockBaseX + ox;
								int offsYy = oy + blockBaseY;
								// ox and oy start at -4, so decorations of tiles just left of or
								// below the block are drawn too, but never of tiles before the
								// window's start.
								if(~startTileX >= ~offsX && startTileY <= offsYy) {
									if(Node_TextureOp_TileCheck.isTileFlagged(planeIndex, (byte) 39, pi, offsYy, offsX)) {
										int offsP = pi;
										if(TileFlags.isBridge(offsX, (byte) 77, offsYy))
											offsP--;
										// Pixel Y is flipped: tile row oy maps to 4 * (blockSize -
										// oy) - 4, so higher tiles land nearer the top.
										if(~offsP <= -1)
											GLRenderableTileHandler.drawObjectDecorations(ox * 4 + remOffsetX, graphicsToolkit, colorA, 1, -4 + (4 * (MapConstants.blockSize + -oy) + remOffsetY), offsYy, colorB, offsX, offsP);
									}
								}
							}
						}
					}
				}
				if(CachedNode_Debug.debugView) {
					// draw the collision flags of each tile instead of the scenery
					ExceptionWrapper pathwrapper = WidgetUtils.wrappers[planeIndex];
					for(int px = 0; ~MapConstants.blockSize < ~px; px++) {
						for(int py = 0; MapConstants.blockSize > py; py++) {
							int ptx = px + blockBaseX;
							int pty = py + blockBaseY;
							// Collision flags are indexed relative to the wrapper's offsets. The
							// first matching mask picks either a filled 4x4 square or a single
							// edge line.
							int tileFlags = pathwrapper.flags[ptx - pathwrapper.offsetX][pty - pathwrapper.offsetY];
							if((tileFlags & 0x40240000) != 0)
								graphicsToolkit.fillRect(remOffsetX + 4 * px, 0, -1713569622, 4, remOffsetY + 4 * (MapConstants.blockSize + -py) - 4, 4);
							else if(~(tileFlags & 0x800000) != -1)
								graphicsToolkit.drawHLine(-4 + (remOffsetY + 4 * (-py + MapConstants.blockSize)), remOffsetX + 4 * px, -1713569622, 126, 4);
							else if((tileFlags & 0x2000000) != 0)
								graphicsToolkit.drawVLine(3 + px * 4 + remOffsetX, remOffsetY + (-py + MapConstants.blockSize) * 4 - 4, 4, -1713569622, (byte) -36);
							else {
								if((0x8000000 & tileFlags) != 0)
									graphicsToolkit.drawHLine(3 + (MapConstants.blockSize - py) * 4 + (remOffsetY - 4), remOffsetX + px * 4, -1713569622, 124, 4);
								else if((tileFlags & 0x20000000) != 0)
									graphicsToolkit.drawVLine(remOffsetX - -(px * 4), remOffsetY + (-py + MapConstants.blockSize) * 4 - 4, 4, -1713569622, (byte) -36);
							}
						}
					}
				}
				graphicsToolkit.aa(remOffsetX, remOffsetY, 4 * MapConstants.blockSize, MapConstants.blockSize * 4, remColor, 2);
				// Copies the block with a 48-pixel margin: 104 tiles * 4 = 416 pixels, so the
				// window spans x 48..463. Y is flipped from 464, so with blockSize 8 the block at
				// startTileY lands at y 432.
				MinimapHolder.minimapSprite.drawPixels(48 - -((-startTileX + blockBaseX) * 4), -(4 * MapConstants.blockSize) + -((blockBaseY + -startTileY) * 4) + 464, 4 * MapConstants.blockSize, 4 * MapConstants.blockSize, remOffsetX, remOffsetY);
			}
		}
		graphicsToolkit.la();
		graphicsToolkit.GA(-16777215);
		ArchiveCache.resetEntries((byte) 7);
		// The icon arrays are refilled from index 0, and the action queue is emptied before being
		// rebuilt below.
		Node_IconCount.entryCount = 0;
		EntityNode_Action_Queue.actionQueue.clearList((byte) -99);

		if(!CachedNode_Debug.debugView) {
			for(int offsX = startTileX; ~(startTileX - -104) < ~offsX; offsX++) {
				for(int offsY = startTileY; ~(104 + startTileY) < ~offsY; offsY++) {
					// Checks the given plane and the one above, never past plane 3.
					for(int pi = planeIndex; pi <= planeIndex - -1 && ~pi >= -4; pi++) {
						if(Node_TextureOp_TileCheck.isTileFlagged(planeIndex, (byte) 39, pi, offsY, offsX)) {
							SceneObject obj = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(pi, offsX, offsY);
							if(obj == null)
								obj = (SceneObject) AnimationCache.get(pi, offsX, offsY, classCache != null ? classCache : (classCache = classForName("SceneObject")));
							if(obj == null)
								obj = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(pi, offsX, offsY);
							if(obj == null)
								obj = (SceneObject) AnimationUtils.getAnimableAt(pi, offsX, offsY);
							if(obj != null) {
								ObjectDefinition def = PacketBuffer.objectDefinitionLoader.getObjectDefinition(obj.getDefinitionKey((byte) -11), -66);
								if(!def.hidden || HiddenObjectsOption.allowHidden) {
									int mapKey = def.mapFunction;
									// A morph variant with a non-negative map function overrides
									// the key; the last such variant wins.
									if(def.morphIds != null) {
										for(int k = 0; k < def.morphIds.length; k++) {
											if(def.morphIds[k] != -1) {
												ObjectDefinition def2 = PacketBuffer.objectDefinitionLoader.getObjectDefinition(def.morphIds[k], -106);
												if(~def2.mapFunction <= -1)
													mapKey = def2.mapFunction;
											}
										}
									}
									if(~mapKey <= -1) {
										boolean enabled = false;
										if(~mapKey <= -1) {
											FetchCacheB fcb = CameraSettings.definitions.getDefinition(mapKey, 36);
											if(fcb != null && fcb.enabled)
												enabled = true;
										}
										int posX = offsX;
										int posY = offsY;
										// Up to ten random steps are taken. Each step is allowed
										// only while the icon stays within three tiles of its
										// object and inside the window, and while the collision
										// mask for that direction is clear.
										if(enabled) {
											// randomly shift the icon by up to three free tiles
											int[][] flags1 = WidgetUtils.wrappers[pi].flags;
											int remX = WidgetUtils.wrappers[pi].offsetX;
											int remY = WidgetUtils.wrappers[pi].offsetY;
											for(int step = 0; step < 10; step++) {
												int direction = (int) (Math.random() * 4.0);
												if(~direction == -1 && ~posX < ~startTileX && posX > offsX - 3 && (flags1[posX - (1 + remX)][posY + -remY] & 0x2c0108) == 0)
													posX--;
												if(direction == 1 && posX < 103 + startTileX && posX < 3 + offsX && ~(flags1[-remX + (posX + 1)][-remY + posY] & 0x2c0180) == -1)
													posX++;
												if(direction == 2 && posY > startTileY && ~posY < ~(offsY - 3) && ~(flags1[-remX + posX][-1 + (posY - remY)] & 0x2c0102) == -1)
													posY--;
												if(direction == 3 && ~(-1 + (104 + startTileY)) < ~posY && ~(offsY + 3) < ~posY && (flags1[-remX + posX][-remY + 1 + posY] & 0x2c0120) == 0)
													posY++;
											}
										}
										// The parallel arrays share the index entryCount, which
										// advances only after all three slots are written.
										World.tileXs[Node_IconCount.entryCount] = posX;
										Node_TextureOp_IconYs.tileYs[Node_IconCount.entryCount] = posY;
										Node_TextureOp_IconKeys.definitionKeys[Node_IconCount.entryCount] = def.definitionKey;
										Node_IconCount.entryCount++;
									}
								}
							}
						}
					}
				}
			}

			// The archive mode and the definition limit are raised for the scan and restored
			// afterwards.
			if(IconEntryHolder.entries != null) {
				Node_Loader_Archive.archive.discardMode = 1;
				CameraSettings.definitions.setLimit(64, 22865, 1024);
				for(int uid = 0; IconEntryHolder.entries.count > uid; uid++) {
					int coord = IconEntryHolder.entries.ids[uid];
					// The top bits of each packed id give the plane; only entries on the local
					// player's plane are considered.
					if(Texture.localPlayer.plane == coord >> 28) {
						int offsX = ((0xfffe72a & coord) >> 14) - Actor.regionBaseX;
						int offsY = (coord & 0x3fff) - Actor.originY;
						// Entries outside the region are queued only if their definition has tiles
						// and the whole minX..maxX, minY..maxY footprint falls inside the region.
						if(offsX < 0 || offsX >= NativeResource.regionParamX || offsY < 0 || CameraConstants.regionParamY <= offsY) {
							FetchCacheB fcb = CameraSettings.definitions.getDefinition(IconEntryHolder.entries.types[uid], 36);
							if(fcb.tiles != null && ~(offsX - -fcb.minX) <= -1 && offsX + fcb.maxX < NativeResource.regionParamX && ~(offsY + fcb.minY) <= -1 && ~(offsY + fcb.maxY) > ~CameraConstants.regionParamY)
								EntityNode_Action_Queue.actionQueue.pushTail(new Node_IconIndex(uid), 0);
							continue;
						}
						EntityNode_Action_Queue.actionQueue.pushTail(new Node_IconIndex(uid), 0);
					}
				}
				CameraSettings.definitions.setLimit(64, 22865, 128);
				Node_Loader_Archive.archive.discardMode = 2;
				Node_Loader_Archive.archive.clearUnpacked(-114);
			}
		}
		if(dummy < 122)
			filterMasks = null;
		return true;
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the original exception as its
	 * cause.
	 */
	static Class classForName(String classStr) {
		try {
			Class loadedClass = Class.forName(classStr);
			return loadedClass;
		} catch(ClassNotFoundException classNotFoundException) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classNotFoundException);
		}
	}

}
