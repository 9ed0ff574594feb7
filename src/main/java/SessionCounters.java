/**
 * Holds one static packet count, starting at zero.
 */
final class SessionCounters {
	static int packetCount;
}
