/**
 * Holds one session-wide int in a static field, reading 0 until set.
 */
class ModeratorSettings {
	// Display-name moderator level of the session, set at login (SessionState.applySessionState).
	static int displayNameModerator;
}
