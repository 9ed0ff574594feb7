/**
 * Forwards a root interface id to the client's widget group loader, skipping the -1 no-root
 * marker.
 */
public class InterfaceLoader {
	/**
	 * Loads the components of the root interface (IgnoredStreamNode installs a new root, then this
	 * loads it); -1 means no root.
	 */
	static final void loadRoot(int rootId) {
		if (rootId != -1)
			client.loadWidgetGroup(rootId, (byte) -119);
	}
}
