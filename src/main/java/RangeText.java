/**
 * A text that stands for a range of values: shown while the sampled value lies between min and
 * max (both inclusive).
 */
public class RangeText {
	// Glyph images of the styled tooltip font (IndexBuffer.loadSpriteCaches, CompressionDecoder).
	static DataStore[] dataStores;

	/**
	 * Nothing here checks that min <= max; if min exceeds max, no value lies between them.
	 */
	protected double min;
	protected double max;
	protected String text;

	RangeText(double min, double max, String text) {
		this.min = min;
		this.max = max;
		this.text = text;
	}

	/**
	 * The guard arguments of the getters are unused.
	 */
	final double getMin(int guard) {
		return min;
	}

	final double getMax(boolean guard) {
		return max;
	}

	/**
	 * Returns the text exactly as it was given, including null.
	 */
	final String getValue(boolean guard) {
		return text;
	}
}
