/**
 * A map icon queued for drawing, by its index in the icon entries.
 */
public class Node_IconIndex extends Node {
	/**
	 * Set by the constructor; nothing in this class changes it.
	 */
	protected int iconIndex;

	Node_IconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}
}
