/**
 * Per-frame animation step for the root interface: the component animations of rootId advance, and
 * a -1 root means nothing runs.
 */
class InterfaceRenderer {
	/**
	 * Advances the animations of the root interface's components for this frame, before the
	 * frame's interface is drawn (AnimableInterface does the same for the interfaces opened in
	 * it). The toolkit is not used here.
	 */
	static final void drawRoot(int guard, int rootId, GraphicsToolkit toolkit) {
		// That the root's per-frame work is its animations is a reading of the neighbours, not proven.
		if (rootId != -1)
			AnimableInterface.updateInterface(rootId, (byte) -120);
	}
}
