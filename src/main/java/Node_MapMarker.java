/**
 * A world map marker as placed on the screen: the marker and the box its icon covers.
 */
public class Node_MapMarker extends Node {
	protected MapMarkerNode entry;
	protected int left;
	protected int top;
	protected int right;
	protected int bottom;

	Node_MapMarker(MapMarkerNode entry, int left, int top, int right, int bottom) {
		this.entry = entry;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * The test is half-open: left and top are inside, right and bottom are not, so a box from 10
	 * to 20 takes x 10 to 19; guard is ignored.
	 */
	final boolean containsPoint(int guard, int x, int y) {
		return x >= left && x < right && y >= top && y < bottom;
	}
}
