/**
 * An entry of the world list as CameraStateSorter.compareItems orders it: player count, location,
 * activity text, flag bits, the measured ping (score, -1 until known) and the world id.
 */
class SortableEntry {
	/**
	 * A named category an entry belongs to; getCategory returns the field as it is, null if it was
	 * never set.
	 */
	static final class Category {
		String name;
	}

	int count;
	Category category;
	String detailText;
	// Bits 1, 2, 4 and 8 are the flags sort modes 4 to 7 compare.
	int flags;
	/**
	 * Starts at -1, the value that marks a ping not yet measured.
	 */
	int score = -1;
	int entryId;

	final Category getCategory(int guard) {
		return this.category;
	}

	/**
	 * Each flag test masks one bit of flags: flags 5 makes the primary and tertiary tests true and
	 * the other two false.
	 */
	final boolean hasPrimaryFlag(int guard) {
		return (this.flags & 1) != 0;
	}

	final boolean hasSecondaryFlag(int guard) {
		return (this.flags & 2) != 0;
	}

	final boolean hasTertiaryFlag(byte guard) {
		return (this.flags & 4) != 0;
	}

	final boolean hasExtraFlag(int guard) {
		return (this.flags & 8) != 0;
	}
}
