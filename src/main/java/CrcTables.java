/**
 * Groups a CRC-64 lookup table with scene tables and counters. Only the CRC table is filled here,
 * by a static block at class load that runs eight shift-and-xor steps per byte value; the other
 * fields start null or zero.
 */
class CrcTables {
	// CRC-64 (reflected ECMA-182 polynomial) of each byte value: the key of an appearance model.
	static long[] crcTable = new long[256];
	// Recolour targets of objects whose recolorIndices pick a slot (ObjectDefinition).
	static short[] recolorTable = new short[256];
	// Per-tile visibility flags of the scene, dropped with the scene (CachedNodeTemplate).
	static boolean[][][] visibleFlags;
	// Occluding quads recorded in QuadPool.quads this frame.
	static int quadCount;
	// Entries of the scene's quad lists in use, zeroed when the scene is set up (SpriteLoader).
	static int counter;

	static {
		for (int value = 0; value < 256; value++) {
			long crc = value;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 1L) != 0 ? crc >>> 1 ^ 0xc96c5795d7870f42L : crc >>> 1;
			crcTable[value] = crc;
		}
	}
}
