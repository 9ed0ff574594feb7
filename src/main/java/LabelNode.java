/**
 * A label looked up by id: its source gives the current value and the range text that value
 * falls in.
 */
public class LabelNode extends Node {
	/**
	 * Protected, so subclasses read the source directly; the constructor stores it as given, with
	 * no null check.
	 */
	protected Source viewport;

	LabelNode(Source viewport) {
		this.viewport = viewport;
	}

	interface Source {
		RangeText getRange(int guard);

		double sample(byte guard);
	}
}
