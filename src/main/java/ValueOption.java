/**
 * A preference holding one value from 0 to max (Node_Settings): its default is the value it is
 * made with and reset goes back to it when the value is out of range. getState answers 3 (left
 * unapplied, ActorController.updateState) for a value out of range.
 */
class ValueOption extends ActorController {
	/**
	 * Kept apart from the live value so that reset can restore it.
	 */
	private int defaultValue;
	private int max;

	ValueOption(int value, int max, Node_Settings settings) {
		super(value, settings);
		this.defaultValue = value;
		this.max = max;
	}

	@Override
	final int initialType(int check) {
		return defaultValue;
	}

	@Override
	final int getState(int value, int check) {
		// Any value from 0 to max gives 1: with max 4, a value of 4 gives 1, while 5 or -1 gives
		// 3.
		return value < 0 || value > max ? 3 : 1;
	}

	@Override
	final void reset(byte check) {
		// A value from 0 to max survives reset. Only one out of range goes back: with max 2, a
		// value of 7 becomes defaultValue.
		if (entityType < 0 || entityType > max)
			entityType = initialType(0);
	}

	@Override
	final void applyState(int state, boolean flag) {
		// Stores state without a range check, so an out-of-range value stays until a later reset.
		entityType = state;
	}

	// The callers read the value under several names (the guard is 480102311 where one is passed).
	final int getValue(int guard) {
		return entityType;
	}

	final int getValue() {
		return entityType;
	}

	final int getDetailValue(int guard) {
		return entityType;
	}

	final int getEffectValue(int guard) {
		return entityType;
	}

	final int getPathLength() {
		return entityType;
	}

	/**
	 * Both answer true for any non-zero value, negative values included.
	 */
	final boolean isActive(byte guard) {
		return entityType != 0;
	}

	final boolean isSupported(byte guard) {
		return entityType != 0;
	}
}
