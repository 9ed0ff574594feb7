public class InterfaceRefresher {
	/**
	 * Lays the root interface out again on the whole screen (a new root was installed): its
	 * components get their boxes and clip slots (client.openWidget, through
	 * RequestCachedNode.renderWidget, which loads the group first).
	 */
	static final void refresh(boolean all, boolean guard) {
		int root = AnimationCache.rootInterfaceId;
		if (root == -1)
			return;
		RequestCachedNode.renderWidget(0, 0, SpriteCatalog.screenWidth, SpriteCatalog.screenHeight, 0, SpriteCatalog.screenHeight, 0,
				SpriteCatalog.screenWidth, 0, false, 0, root);
	}
}
