/**
 * Shift right by 11 and keep seven bits: flags 0x3F800 gives 127, and 0x800 gives 1.
 */
final class SlotDecoder {

	/**
	 * The target-slot field of a widget's flags word: bits 11 to 17, the bits between the option
	 * bits (0 to 10) and the depth field (18 to 20) that FlagsNode reads.
	 */
	static final int decodeSlot(byte guard, int flags) {
		return flags >> 11 & 0x7f;
	}
}
