/**
 * Two static longs and the local player index, all zero initially.
 */
final class SessionInfo {
	static long sessionKey;
	static long sessionId;
	static int localPlayerIndex;
}
