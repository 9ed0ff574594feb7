/**
 * Holds a text template decoded from a Buffer by opcode until a zero opcode ends decodeAll. Opcode
 * 1 splits a string at '<' into parts, and 2 reads a table of unsigned shorts. Opcode 3 reads, for
 * each part, an id looked up through FrameRendererLoader followed by as many unsigned shorts as
 * that entry's baseY, and 4 clears applyEnabled. buildDescription interleaves the parts with
 * values formatted from a buffer for each id, and joinParts joins the raw parts with "...".
 * getValue, getEntry and getLength give bounded access to the decoded ids and values, and static
 * helpers parse radix integers, pass the camera position to the toolkit and tear down the scene
 * tables.
 */
public class CachedNodeTemplate extends CachedNode {
	static int parseCallCount;
	static int decodeAllCount;
	static int describeCount;
	private int[][] partValues;
	static int buildDescriptionCount;
	static int decodeOpcodeCount;
	static int lengthCallCount;
	protected ValueFormatter formatter;
	private String[] parts;
	static int scaleCallCount;
	protected int[] scaleTable;
	static int projectionCallCount;
	protected boolean applyEnabled = true;
	static int applyCallCount;
	static int getValueCallCount;
	static int getEntryCallCount;
	private int[] partIds;

	/**
	 * Returns -1 when either index is out of range or no values were stored for that part; check
	 * must be -1 to reach the stored value.
	 */
	final int getValue(int partIndex, int valueIndex, int check) {
		getValueCallCount++;
		if ((partIds == null) || (partIndex < 0) || (partIndex >= partIds.length))
			return -1;
		if ((partValues[partIndex] == null) || (valueIndex < 0) || (~valueIndex <= ~(partValues[partIndex].length)))
			return -1;
		if (check != -1)
			return -70;
		return partValues[partIndex][valueIndex];
	}

	/**
	 * Parses a signed integer in the given radix, rejecting overflow.
	 */
	static final int parseRadixInt(int i, boolean allowPlus, int radix, String string) {
		parseCallCount++;
		if ((radix < 2) || (radix > 36))
			throw new IllegalArgumentException("Invalid radix:" + radix);
		boolean negative = false;
		// i must be -25122 for parsing to run, but the radix check above is applied first.
		if (i != -25122) {
			return -56;
		}
		boolean sawDigit = false;
		int result = 0;
		int length = string.length();
		for (int index = 0; ~index > ~length; index++) {
			int c = string.charAt(index);
			if (index == 0) {
				// A sign is accepted only as the first character: '-' (45) sets negative, and '+'
				// (43) is skipped only when allowPlus is set. A later sign, or '+' without
				// allowPlus, falls through to the digit check and throws.
				if (c == 45) {
					negative = true;
					continue;
				}
				if (c == 43 && allowPlus) {
					continue;
				}
			}
			// Digits map to 0..9 and letters of either case to 10..35; e.g. 'F' (70) minus 55 and
			// 'f' (102) minus 87 both give 15. A digit that is not below radix throws.
			if (c >= 48 && c <= 57) {
				c -= 48;
			} else if (c >= 65 && c <= 90) {
				c -= 55;
			} else if (c >= 97 && c <= 122) {
				c -= 87;
			} else {
				throw new NumberFormatException();
			}
			if (radix <= c) {
				throw new NumberFormatException();
			}
			// Accumulating negatively lets the minimum int parse, e.g. "-2147483648" in radix 10,
			// whose positive magnitude an int cannot hold.
			if (negative)
				c = -c;
			int next = result * radix + c;
			// If the step wrapped past the int range, dividing next back by radix no longer gives
			// result, so that step throws.
			if (~(next / radix) != ~result) {
				throw new NumberFormatException();
			}
			sawDigit = true;
			result = next;
		}
		// An empty string or a lone sign has no digits and throws.
		if (!sawDigit) {
			throw new NumberFormatException();
		}
		return result;
	}

	final void decodeAll(Buffer buffer, byte b) {
		decodeAllCount++;
		int pad = 112 % ((b - 83) / 37);
		while (true) {
			int op = buffer.readUByte();
			if (~op == -1) {
				break;
			}
			decodeOpcode((byte) 87, op, buffer);
		}
	}

	final void applyValues(Buffer buffer, int[] values, int i) {
		applyCallCount++;
		if (partIds == null) {
			return;
		}
		int pad = 93 % ((-37 - i) / 48);
		// Only indexes covered by both partIds and values are written, and an entry whose baseX is
		// 0 or less is skipped; ~baseX < -1 means baseX > 0.
		for (int index = 0; (partIds.length > index) && (index < values.length); index++) {
			FrameRenderer frameRenderer = getEntry(index, 123);
			int baseX = frameRenderer.baseX;
			if (~baseX < -1) {
				buffer.writeLongBytes(-28, values[index], baseX);
			}
		}
	}

	/**
	 * Returns "" when no parts were decoded; otherwise it returns the parts joined by "...", e.g.
	 * "a" and "b" give "a...b". With i at 51 or below it first runs scaleValues(false), which
	 * rewrites scaleTable in place.
	 */
	final String joinParts(byte i) {
		describeCount++;
		StringBuffer stringbuffer = new StringBuffer(80);
		if (parts == null)
			return "";
		if (i <= 51) {
			scaleValues(false);
		}
		stringbuffer.append(parts[0]);
		for (int index = 1; ~index > ~parts.length; index++) {
			stringbuffer.append("...");
			stringbuffer.append(parts[index]);
		}
		return stringbuffer.toString();
	}

	final void scaleValues(boolean bool) {
		if (bool) {
			decodeAll(null, (byte) -63);
		}
		if (scaleTable != null) {
			for (int index = 0; ~index > ~scaleTable.length; index++) {
				scaleTable[index] = Actor.scaleValue(scaleTable[index], 32768);
			}
		}
		scaleCallCount++;
	}

	/**
	 * Appends part n, then the formatted value for id n, for each decoded id, and finally the last
	 * part. The last part is appended even when there are no ids, so parts must be decoded before
	 * this is called. With n ids the parts used are 0..n-1 and then parts.length-1, so the two
	 * line up when parts has n+1 entries.
	 */
	final String buildDescription(byte b, Buffer buffer) {
		int pad = 9 % ((-34 - b) / 61);
		buildDescriptionCount++;
		StringBuffer stringbuffer = new StringBuffer(80);
		if (partIds != null) {
			for (int index = 0; ~index > ~partIds.length; index++) {
				stringbuffer.append(parts[index]);
				stringbuffer.append(formatter.format(getEntry(index, 125),
						buffer.readLongBE(11140, FrameRendererLoader.get(partIds[index], 122).baseHeight), 1,
						partValues[index]));
			}
		}
		stringbuffer.append(parts[-1 + parts.length]);
		return stringbuffer.toString();
	}

	final FrameRenderer getEntry(int index, int check) {
		getEntryCallCount++;
		if ((partIds == null) || (index < 0) || (index >= partIds.length))
			return null;
		if (check < 122) {
			getValue(104, 102, -41);
		}
		return FrameRendererLoader.get(partIds[index], 111);
	}

	private final void decodeOpcode(byte b, int op, Buffer buffer) {
		decodeOpcodeCount++;
		if (op == 1)
			decodeParts(buffer);
		else if (op == 2) {
			decodeScale(buffer);
		} else if (op == 3) {
			decodeValues(b, buffer);
		} else if (op == 4) {
			disableApply();
		}
		if (b != 87)
			parseRadixInt(-4, true, -87, null);
	}

	private final void disableApply() {
		applyEnabled = false;
	}

	private final void decodeParts(Buffer buffer) {
		parts = Player.split(buffer.readString(), '<', (byte) -103);
	}

	private final void decodeScale(Buffer buffer) {
		int count = buffer.readUByte();
		scaleTable = new int[count];
		for (int index = 0; (index < count); index++) {
			scaleTable[index] = buffer.readUnsignedShort();
		}
	}

	/**
	 * When the lookup returns null, that index keeps id 0 and a null value row, and no values are
	 * read for it.
	 */
	private final void decodeValues(byte i, Buffer buffer) {
		int count = buffer.readUByte();
		partValues = new int[count][];
		partIds = new int[count];
		for (int index = 0; (count > index); index++) {
			int id = buffer.readUnsignedShort();
			FrameRenderer frameRenderer = FrameRendererLoader.get(id, 4 + i);
			if (frameRenderer != null) {
				partIds[index] = id;
				partValues[index] = new int[frameRenderer.baseY];
				for (int valueIndex = 0; (valueIndex < frameRenderer.baseY); valueIndex++) {
					partValues[index][valueIndex] = buffer.readUnsignedShort();
				}
			}
		}
	}

	static final void applyCameraVector(byte b) {
		WorldUtils.graphicsToolkit.a(Archive.cameraX, NodeCameraY.cameraY,
				NodeCameraZ.cameraZ);
		projectionCallCount++;
	}

	/**
	 * Releases each tile before dropping the arrays, then clears every scene table and counter.
	 * WorldUtils.graphicsToolkit is used before it is set to null, so that order must stay.
	 */
	static final void clearSceneCache() {
		if (CameraTileX.primaryTiles != null) {
			for (int plane = 0; plane < CameraTileX.primaryTiles.length; plane++) {
				for (int x = 0; x < NativeResource.regionParamX; x++) {
					for (int y = 0; y < CameraConstants.regionParamY; y++) {
						if (CameraTileX.primaryTiles[plane][x][y] != null) {
							CameraTileX.primaryTiles[plane][x][y].release((byte) -92);
						}
						CameraTileX.primaryTiles[plane][x][y] = null;
					}
				}
			}
		}
		CameraTileX.primaryTiles = null;
		aa.planes = null;
		if (CameraTileX.secondaryTiles != null) {
			for (int plane = 0; plane < CameraTileX.secondaryTiles.length; plane++) {
				for (int x = 0; x < NativeResource.regionParamX; x++) {
					for (int y = 0; y < CameraConstants.regionParamY; y++) {
						if (CameraTileX.secondaryTiles[plane][x][y] != null)
							CameraTileX.secondaryTiles[plane][x][y].release((byte) -118);
						CameraTileX.secondaryTiles[plane][x][y] = null;
					}
				}
			}
		}
		CameraTileX.secondaryTiles = null;
		LocTile.planes = null;
		SceneData.extraTiles = null;
		PlaneHeights.planes = null;
		CrcTables.visibleFlags = null;
		StandardSprite.occlusionFlags = null;
		TileLevels.levels = null;
		TileFlagStore.tileFlags = null;
		TileVisibility.visible = null;
		SceneCleanup.reset(-124);
		// Only the first DefinitionCache.unusedCount mobiles are cleared before that count returns
		// to 0, while the two animable arrays below are cleared across their full length.
		if (NodeCache2.mobiles != null) {
			for (int index = 0; index < DefinitionCache.unusedCount; index++) {
				NodeCache2.mobiles[index] = null;
			}
			DefinitionCache.unusedCount = 0;
		}
		AnimableLists.animables = null;
		MobileCache.animables = null;
		NodeAnimables.animables = null;
		if (ImageCache.animables != null) {
			for (int index = 0; index < ImageCache.animables.length; index++) {
				ImageCache.animables[index] = null;
			}
			SceneData.animableCount = 0;
		}
		if (TextureSource.animables != null) {
			for (int index = 0; index < TextureSource.animables.length; index++) {
				TextureSource.animables[index] = null;
			}
			ParamTable.animableCount = 0;
		}
		if (SceneEntityList.entries != null) {
			for (int index = 0; index < EntryCounts.entityCount; index++) {
				SceneEntityList.entries[index] = null;
			}
			// tileKeys is zeroed only when entries exist, across PlaneInfo.planeCount planes.
			for (int plane = 0; plane < PlaneInfo.planeCount; plane++) {
				for (int x = 0; x < NativeResource.regionParamX; x++) {
					for (int y = 0; y < CameraConstants.regionParamY; y++) {
						CachedNodeCache.unusedTable[plane][x][y] = 0L;
					}
				}
			}
			EntryCounts.entityCount = 0;
		}
		NetworkedEntity.resetPlaneEntries((byte) -105);
		NodeSettings.activeSettings = NodeSettings.defaultSettings;
		NodeSettings.activeSettings.apply(0);
		CachedNodeMapData.data = null;
		NodeRegion.regionData = null;
		TileShades.shades = null;
		if (LayoutState.sprites != null) {
			ItemSearch.releaseSprites();
			WorldUtils.graphicsToolkit.e(1);
			WorldUtils.graphicsToolkit.g(0);
		}
		if (TextureToolkit.overlays != null) {
			TextureToolkit.overlays = null;
		}
		WorldUtils.graphicsToolkit = null;
	}

	/**
	 * Returns 0 when no ids were decoded; b must be 109 to get partIds.length, and any other b
	 * gives -11.
	 */
	final int getLength(byte b) {
		lengthCallCount++;
		if (partIds == null) {
			return 0;
		}
		if (b != 109) {
			return -11;
		}
		return partIds.length;
	}
}
