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
}
