/**
 * Shared node list of notices waiting to be shown, created once at class load.
 */
final class TimedMessages {
	static NodeList messages = new NodeList();
}
