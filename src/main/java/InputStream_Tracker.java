/**
 * Rebuilds one animated mobile's model on the current graphics toolkit; with no toolkit set, the
 * call is skipped and the mobile is left as it was.
 */
class InputStream_Tracker {
	/**
	 * An animated scene mobile whose animation stands still gets its model built and applied
	 * again (Mobile_Animated.reset), so the scene shows its current frame.
	 */
	static final void refresh(Mobile_Animated entity, boolean guard) {
		// Which work the refresh does is read from the mobile's own members, not shown by the caller.
		if (WorldUtils.graphicsToolkit != null)
			entity.reset(WorldUtils.graphicsToolkit, -16);
	}
}
