/**
 * A marker of the world map: the definition it shows (slot), its map position (depth across,
 * heightOffset up) and whether the mouse is over it.
 */
public class MapMarkerNode extends Node {
	protected int slot;
	/**
	 * MapRefresher.refresh subtracts Buffer.viewX from it and scales the difference by
	 * CameraSettings.zoom.
	 */
	protected int depth;
	protected int heightOffset;
	/**
	 * False for a new marker; the constructor leaves it unset.
	 */
	protected boolean hovered;

	MapMarkerNode(int slot, int depth, int heightOffset) {
		this.slot = slot;
		this.depth = depth;
		this.heightOffset = heightOffset;
	}
}
