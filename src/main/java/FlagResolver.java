/**
 * A definition FlagsNode.readDefinition reads: a name, its pool kind and slot table, then the
 * values that follow them, in read order.
 */
class FlagResolver {
	String name;
	PoolCounts poolCounts;
	SlotTable slotTable;
	int testBit;
	int masterBit;
	int[] bytes;
	int[] shorts;
	int[] ints;

	FlagResolver(String name, PoolCounts poolCounts, SlotTable slotTable, int testBit, int masterBit, int byte3, int byte4, int byte5, int short1, int short2, int int1, int int2, int int3) {
		this.name = name;
		this.poolCounts = poolCounts;
		this.slotTable = slotTable;
		this.testBit = testBit;
		this.masterBit = masterBit;
		this.bytes = new int[] {byte3, byte4, byte5};
		this.shorts = new int[] {short1, short2};
		this.ints = new int[] {int1, int2, int3};
	}


	// The occlusion pass runs (ThreadedStreamBuffer.renderFrame builds the depth buffer that
	// WorldUtils and TileFlags test against); no code turns it off.
	static boolean active = true;
	// The camera angles of this frame (CameraOffsets.applyCameraOffsets, or the locked-camera path).
	static int cameraPitch;
	static int cameraYaw;
	static int cameraRoll;

	/** The file of an id within its group: the low 8 bits (CalendarHolder.groupIdFor gives the rest). */
	static final int fileIdFor(byte guard, int id) {
		return id & 0xff;
	}

	/** Keeps the camera angles of this frame (0 to 16383). */
	static final void setCameraOffsets(int pitch, int yaw, byte guard, int roll) {
		cameraPitch = pitch;
		cameraYaw = yaw;
		cameraRoll = roll;
	}


	/**
	 * The switch word of the scene passes (ResourceNodeBase.resolveFlag): bit index set while
	 * the occlusion pass is on.
	 */
	static final int resolve(boolean check, int index) {
		// The code shows no more of this word than its one caller; the bit is a choice.
		return active ? 1 << index : 0;
	}
}
