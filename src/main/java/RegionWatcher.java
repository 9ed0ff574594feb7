/**
 * Static slot for one shared Widget, null until a pass stores one.
 */
class RegionWatcher {
	// Widget under the mouse; cleared at the start of each tick's widget pass (Texture3D).
	static Widget hoveredWidget;
}
