final class QueueHolder {
	/**
	 * One shared static NodeList, empty at class load.
	 */
	static NodeList secondaryQueue = new NodeList();
}
