/**
 * Holds one static call that turns an amount into text.
 */
class AmountFormatter {
	// The amount as decimal text for the copy option of a stacked item.
	static final String encode(int amount, int unused) {
		return Integer.toString(amount);
	}
}
