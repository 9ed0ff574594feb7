/**
 * One key press and the clock time it happened, kept until it is reported to the server.
 */
class TimedKey {
	private int keyCode;
	/**
	 * Set once by the constructor and read only through getTimestamp.
	 */
	private long timestamp;

	TimedKey(int keyCode, long timestamp) {
		this.keyCode = keyCode;
		this.timestamp = timestamp;
	}

	final long getTimestamp(byte guard) {
		return this.timestamp;
	}

	final int getKeyCode(int guard) {
		return this.keyCode;
	}
}
