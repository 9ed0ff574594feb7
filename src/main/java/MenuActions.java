public class MenuActions {
	/**
	 * Runs the action of a chosen menu entry (clicked at mouseX, mouseY). The options of the map
	 * markers (action codes 1001 to 1012, added by CameraStateImpl with the marker's slot and
	 * type) go to Node.queueSoundEvent, which routes them to the marker events. The project's code
	 * defines no handler for the other codes it adds (25, using the selection on an npc).
	 */
	static final void invokeEntry(int mouseY, int mouseX, int guard, MenuEntryCachedNode entry) {
		int code = entry.sizeB;
		if (code == 1001 || code == 1003 || code == 1006 || code == 1009 || code == 1012)
			Node.queueSoundEvent(-8602, entry.widthValue, code, entry.sizeA);
	}
}
