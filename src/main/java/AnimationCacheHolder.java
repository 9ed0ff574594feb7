/**
 * Holds one shared AnimationCache in a static field for other classes to set and read.
 */
class AnimationCacheHolder {
	// Font set by ResourceNodeRender.setActiveMenuHandler, used for loading text boxes.
	static AnimationCache current;
}
