/**
 * Holder of shared tables: the colour palette, the queue of cache nodes waiting out their
 * expiry, and the NPCs due a mask update this tick.
 */
class FetchCacheB {
	// 65536 colours by hue/saturation and brightness (CachedNode.initColourPalette).
	static int[] colourPalette;
	// Nodes whose expiry was set (CachedNodeKeyed.setExpiry), oldest first.
	static CameraConstants queue = new CameraConstants();
	// Region index saved on entering a loading state (ItemModelBuilder.setGameState).
	static int savedIndex;
	// NPC indices queued for a mask update; NpcMaskNode.npcUpdateCount of them are set.
	static int[] npcUpdateIndices = new int[32768];

	// Shared data dropped with its last user (ResetManager.releaseCounters, PlaneState.depth).
	static ResourceCache cache;

	// A map element definition (CameraSettings.definitions): its id, name, the five menu options
	// of its marker, the type and group the marker events and the highlight carry, the text style
	// of its label (UiTextRenderer: 0 background or border for none, -1 highlight for none), and
	// the tile footprint of its icon (offsets from its tile; tiles is null when it has none).
	int id;
	String name;
	String[] options;
	/**
	 * -1 means no type; decode keeps it unless opcode 2 appears.
	 */
	int typeId = -1;
	int groupId = -1;
	boolean enabled;
	/**
	 * Defaults to white when the record gives no text colour.
	 */
	int textColour = 0xffffff;
	int backgroundColour;
	int borderColour;
	int highlightColour = -1;
	/**
	 * Holds (x, y) offset pairs: tiles[2i] and tiles[2i + 1].
	 */
	int[] tiles;
	/**
	 * The four bounds stay 0 when opcode 14 never appears.
	 */
	int minX;
	int minY;
	int maxX;
	int maxY;

	/**
	 * Reads opcodes until 0. The layout is this project's own (the code reads these files but
	 * defines no decoder): 1 name, 2 type, 3 group, 4-8 option 0-4, 9 enabled, 10 text colour,
	 * 11 background, 12 border, 13 highlight colour, 14 a count then (x, y) signed byte pairs.
	 */
	final void decode(Buffer buffer) {
		// Opcode 0 ends the record. An unknown opcode throws IllegalStateException and leaves the
		// fields read before it set.
		for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
			if (opcode == 1)
				name = buffer.readString();
			else if (opcode == 2)
				typeId = buffer.readUnsignedShort();
			else if (opcode == 3)
				groupId = buffer.readUnsignedShort();
			else if (opcode >= 4 && opcode <= 8) {
				// The options array is made on the first option opcode, so a record with no
				// options leaves it null, and options it does not give stay null.
				if (options == null)
					options = new String[5];
				options[opcode - 4] = buffer.readString();
			} else if (opcode == 9)
				enabled = true;
			else if (opcode == 10)
				textColour = buffer.readUMedInt(2);
			else if (opcode == 11)
				backgroundColour = buffer.readUMedInt(2);
			else if (opcode == 12)
				borderColour = buffer.readUMedInt(2);
			else if (opcode == 13)
				highlightColour = buffer.readUMedInt(2);
			else if (opcode == 14) {
				int count = buffer.readUByte();
				// A repeated opcode 14 replaces the earlier tiles, and its bounds start afresh at
				// i == 0. A count of 0 gives an empty array and leaves the old bounds in place.
				tiles = new int[count * 2];
				for (int i = 0; i < count; i++) {
					int x = buffer.readSignedByte();
					int y = buffer.readSignedByte();
					tiles[i * 2] = x;
					tiles[i * 2 + 1] = y;
					// The first pair seeds all four bounds, so no sentinel is needed; for example,
					// pairs (2, -1) and (-3, 4) give minX -3, maxX 2, minY -1, maxY 4.
					if (i == 0 || x < minX)
						minX = x;
					if (i == 0 || x > maxX)
						maxX = x;
					if (i == 0 || y < minY)
						minY = y;
					if (i == 0 || y > maxY)
						maxY = y;
				}
			} else
				throw new IllegalStateException("map element opcode " + opcode);
		}
	}
}
