final class QueueConstants {
	/**
	 * A holder for one static int offset, zero until set.
	 */
	static int queueOffset;
}
