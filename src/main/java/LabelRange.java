/**
 * A run of faces of a model that carry one label: the first face, the face count, the label and
 * a byte value that goes with it. Merged models shift the runs by the faces before them.
 */
public class LabelRange {
	protected int rangeStart;
	protected int rangeLength;
	protected int label;
	protected byte value;

	LabelRange(int rangeStart, int rangeLength, int label, byte value) {
		this.rangeStart = rangeStart;
		this.rangeLength = rangeLength;
		this.label = label;
		this.value = value;
	}

	/**
	 * Copies with a new start and keeps the length, label and value; the shift is not added here,
	 * so the caller passes the start already moved. The guard is unused.
	 */
	final LabelRange copyShifted(int guard, int rangeStart) {
		return new LabelRange(rangeStart, rangeLength, label, value);
	}

	/**
	 * Compares two texts by the collation of the given language; ignoreCase compares letters
	 * without their case.
	 */
	static final int compareText(boolean ignoreCase, String first, String second, int language) {
		// Makes a new Collator on every call, for the locale LocalizedText gives the language.
		java.text.Collator collator = java.text.Collator.getInstance(LocalizedText.locale(language));
		// SECONDARY ignores case but still tells accents apart; TERTIARY tells case apart too.
		collator.setStrength(ignoreCase ? java.text.Collator.SECONDARY : java.text.Collator.TERTIARY);
		// Negative, zero or positive, like compareTo.
		return collator.compare(first, second);
	}
}
