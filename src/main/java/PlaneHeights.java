/**
 * A chat image tag definition (config group 35): the sprite shown for an <img=n> tag. Also holds
 * the scene's plane arrays: the planes in use and the set currently shown.
 */
class PlaneHeights {
	static ArchiveCache2 archive;
	static Plane[] planes;
	static Plane[] currentPlanes;
	/**
	 * Stays -1 when no opcode 1 is read.
	 */
	int spriteId = -1;

	/** Opcodes until 0: 1 the sprite id (a short). */
	final void decode(boolean check, Buffer buffer) {
		for (;;) {
			int opcode = buffer.readUByte();
			if (opcode == 0)
				return;
			// Any other opcode is passed over without reading data, so the next byte is taken as
			// an opcode.
			if (opcode == 1)
				spriteId = buffer.readUnsignedShort();
		}
	}

	/** After decoding: the short 65535 means no sprite. */
	final void postDecode(int check) {
		// Folds the short's top value into -1, leaving one no-sprite value to test.
		if (spriteId == 65535)
			spriteId = -1;
	}
}
