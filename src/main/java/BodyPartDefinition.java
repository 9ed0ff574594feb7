/**
 * An actor's animation set: the stand, turn, walk and run animations (each with back, left and
 * right variants and turn-while-moving ones), the model slot order (indexMap) and per-slot model
 * offsets and rotations, and the offsets where spot effects attach to the body.
 */
class BodyPartDefinition {
	static BodyPartLoader loader;
	static int[] bodyPartIds;
	static int[] rgbTable;
	static Object secondaryTexture;

	/**
	 * -1 in any animation field means none, both by default and when readId meets a stored 65535.
	 */
	int idleAnimId = -1;
	int[] idleAnimIds;
	int moveAnimId = -1;
	int turnLeftAnim = -1;
	int turnRightAnim = -1;
	int walkAnim = -1;
	int walkBackAnim = -1;
	int walkLeftAnim = -1;
	int walkRightAnim = -1;
	int walkTurnLeftAnim = -1;
	int walkTurnRightAnim = -1;
	int runAnim = -1;
	int runBackAnim = -1;
	int runLeftAnim = -1;
	int runRightAnim = -1;
	int runTurnLeftAnim = -1;
	int runTurnRightAnim = -1;
	int slowWalkAnim = -1;
	int slowWalkBackAnim = -1;
	int slowWalkLeftAnim = -1;
	int slowWalkRightAnim = -1;
	int slowWalkTurnLeftAnim = -1;
	int slowWalkTurnRightAnim = -1;
	int[] indexMap;
	// Per model slot: x, y, z offsets then x, y, z rotations.
	int[][] offsets;
	// Spot effect attachment offsets (x, y, z) per body part, two layers.
	int[][] primaryOffsets;
	int[][] secondaryOffsets;

	/**
	 * Opcodes: 1 stand and walk, 2-5 turn and walk variants, 6-9 run, 10-13 slow walk, 14-16
	 * turns while moving, 20 model offsets, 21 index map, 22 and 23 effect offsets, 24 extra
	 * stand animations, 25 move animation id.
	 */
	final void decode(Buffer buffer) {
		for (;;) {
			// An opcode not listed here reads no more bytes, and the loop goes straight on to the
			// next byte.
			int opcode = buffer.readUByte();
			if (opcode == 0)
				return;
			if (opcode == 1) {
				idleAnimId = readId(buffer);
				walkAnim = readId(buffer);
			} else if (opcode == 2) {
				turnLeftAnim = readId(buffer);
				turnRightAnim = readId(buffer);
			} else if (opcode == 3) {
				walkBackAnim = readId(buffer);
				walkLeftAnim = readId(buffer);
				walkRightAnim = readId(buffer);
			} else if (opcode == 6)
				runAnim = readId(buffer);
			else if (opcode == 7) {
				runBackAnim = readId(buffer);
				runLeftAnim = readId(buffer);
				runRightAnim = readId(buffer);
			} else if (opcode == 10)
				slowWalkAnim = readId(buffer);
			else if (opcode == 11) {
				slowWalkBackAnim = readId(buffer);
				slowWalkLeftAnim = readId(buffer);
				slowWalkRightAnim = readId(buffer);
			} else if (opcode == 14) {
				walkTurnLeftAnim = readId(buffer);
				walkTurnRightAnim = readId(buffer);
			} else if (opcode == 15) {
				runTurnLeftAnim = readId(buffer);
				runTurnRightAnim = readId(buffer);
			} else if (opcode == 16) {
				slowWalkTurnLeftAnim = readId(buffer);
				slowWalkTurnRightAnim = readId(buffer);
			} else if (opcode == 20) {
				// A count byte gives the number of slots. Slot numbers follow, each with six
				// signed shorts, until a slot byte of 255; unlisted slots stay null. Count 3, then
				// slot 1 with six shorts, then 255 fills only offsets[1]. A slot number at or past
				// the count throws.
				offsets = new int[buffer.readUByte()][];
				int slot;
				while ((slot = buffer.readUByte()) != 255) {
					offsets[slot] = new int[6];
					for (int i = 0; i < 6; i++)
						offsets[slot][i] = buffer.readShortSignedBE(false);
				}
			} else if (opcode == 21) {
				// One count byte, then one unsigned byte per entry, so there are at most 255
				// entries, each under 256.
				indexMap = new int[buffer.readUByte()];
				for (int i = 0; i < indexMap.length; i++)
					indexMap[i] = buffer.readUByte();
			} else if (opcode == 22 || opcode == 23) {
				// Same layout as opcode 20 but with three signed shorts per part; 22 and 23 differ
				// only in the field they fill.
				int[][] table = new int[buffer.readUByte()][];
				int part;
				while ((part = buffer.readUByte()) != 255) {
					table[part] = new int[3];
					for (int i = 0; i < 3; i++)
						table[part][i] = buffer.readShortSignedBE(false);
				}
				if (opcode == 22)
					primaryOffsets = table;
				else
					secondaryOffsets = table;
			} else if (opcode == 24) {
				// A count byte, then that many two-byte ids, each 65535 becoming -1.
				idleAnimIds = new int[buffer.readUByte()];
				for (int i = 0; i < idleAnimIds.length; i++)
					idleAnimIds[i] = readId(buffer);
			} else if (opcode == 25)
				moveAnimId = readId(buffer);
		}
	}

	/**
	 * Asks for a music track: group trackId, file file of the archive, at the given volume, looped
	 * or not. The music state machine (BitPackedFlags.initRenderer, state 2) then loads its
	 * patches and starts it from the beginning, at that volume with no fade-in.
	 */
	static final void playTrack(ArchiveCache2 archive, int file, int check, int volume, boolean loop, int trackId) {
		// Only stores the request in shared statics; nothing is loaded here. musicState is set
		// last, after every value the request needs is in place.
		IndexCounts.trackArchive = archive;
		SceneState.trackGroupId = trackId;
		TrackSelection.trackFileId = file;
		PixelSource.spareCounter = volume;
		VolumeState.targetVolume = 0;
		LoopSettings.loop = loop;
		PlaybackOffsets.startOffset = 0L;
		GLPlane.pendingTrack = null;
		GameState.musicState = 2;
	}

	private static int readId(Buffer buffer) {
		// The unsigned read gives 0 to 65535, so real ids run from 0 to 65534 and 65535 stands for
		// none.
		int value = buffer.readUnsignedShort();
		return value == 65535 ? -1 : value;
	}

	/** The stand animation; with extra stand animations one of them is picked at random. */
	final int getIdleAnimation(byte check) {
		// With no extra stand animations, null or empty, the main one is always returned.
		if (idleAnimIds == null || idleAnimIds.length == 0)
			return idleAnimId;
		// Math.random is below 1, so there are length + 1 equal outcomes and the last means
		// idleAnimId. With 2 extras, pick 0, 1 or 2 each has chance 1/3, and 2 returns the main
		// animation.
		int pick = (int) (Math.random() * (idleAnimIds.length + 1));
		return pick == idleAnimIds.length ? idleAnimId : idleAnimIds[pick];
	}

	final boolean isIdleAnimation(int animationId, boolean check) {
		// -1 never counts as idle, even when idleAnimId is itself -1.
		if (animationId == -1)
			return false;
		if (animationId == idleAnimId)
			return true;
		// The extras count too, so any id getIdleAnimation can return is recognised as idle.
		if (idleAnimIds != null)
			for (int id : idleAnimIds)
				if (id == animationId)
					return true;
		return false;
	}
}
