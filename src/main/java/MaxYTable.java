/** Per-level height extremes of the scene pass, the menu sort queue and shared row buffers. */
class MaxYTable {

	static int[] maxHeights = new int[2];
	static int[] maxY = new int[2];
	static int[] maxYValues;
	static NodeList primaryQueue = new NodeList();

	// The values of the two kinds that scripted scene data names by a byte index (HashedLookupTable,
	// FlagsNode). The tree lists none of them, so there is one per index a byte can give.
	private static SceneObjectType[] sceneObjectTypes;
	private static SlotTable[] slotTables;

	/**
	 * Built on the first call, one entry per byte value 0 to 255; later calls return the same
	 * array and ignore guard.
	 */
	static final SceneObjectType[] getSceneObjectTypes(byte guard) {
		if (sceneObjectTypes == null) {
			sceneObjectTypes = new SceneObjectType[256];
			// Each entry gets its own index, so entry 7 is built from 7.
			for (int id = 0; id < sceneObjectTypes.length; id++)
				sceneObjectTypes[id] = new SceneObjectType(id);
		}
		return sceneObjectTypes;
	}

	/**
	 * Same pattern as getSceneObjectTypes: 256 tables made once, then that array every time.
	 */
	static final SlotTable[] getTable(byte guard) {
		if (slotTables == null) {
			slotTables = new SlotTable[256];
			for (int index = 0; index < slotTables.length; index++)
				slotTables[index] = new SlotTable();
		}
		return slotTables;
	}
}
