/**
 * Holds one shared long, zero until set.
 */
class DisplayNameSettings {
	// When the display name was last set, from the login reply (SessionState).
	static long displayNameSetTime;
}
