/**
 * Holds the login session token as a static field for the login step.
 */
class AuthState {
	// Session token sent after the machine info at login; null sends an absence byte.
	static String sessionToken;
}
