/**
 * The state the client runs in, and the environment it was started for.
 */
class PlatformState {
	// Set at start-up from the page's settings.
	static PlatformState current;
	/**
	 * A second static reference, null until some code assigns it.
	 */
	static RectangleFiller currentMode;
	// Adds a name to the friends list: a length byte, the name, one flag byte.
	static OutgoingPacket addNamePacket = new OutgoingPacket(100, -1);
}
