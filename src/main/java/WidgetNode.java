/**
 * A text label of the map with its highlight state (drawn in a highlight colour while set).
 */
public class WidgetNode extends Node {
	/**
	 * Set while the label is drawn highlighted; false when the node is made.
	 */
	protected boolean highlighted;
}
