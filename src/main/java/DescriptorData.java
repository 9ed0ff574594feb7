/**
 * Seven values read together from a buffer (HeapDumper.readDescriptor): four signed shorts, two
 * medium ints and one byte, kept in read order.
 */
class DescriptorData {
	/**
	 * The four shorts in read order; values are kept as given, with no range check.
	 */
	int[] shorts;
	int[] mediums;
	int byteValue;

	/**
	 * The arguments follow the read order, so the i-th short lands at shorts[i] and the i-th
	 * medium at mediums[i].
	 */
	DescriptorData(int short0, int short1, int short2, int short3, int medium0, int medium1, int byteValue) {
		this.shorts = new int[] {short0, short1, short2, short3};
		this.mediums = new int[] {medium0, medium1};
		this.byteValue = byteValue;
	}
}
