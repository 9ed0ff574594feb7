/**
 * Starts a login: to the lobby, a game world or with a message, as the caller has set the login
 * type (RectangleFiller.clipDepth) and the world index (EntityNodeState.lastIndex) just before.
 * It records the name, whether the login is to be remembered, the extra code sent after the
 * name (LoginSender.sendLogin's authCode) and whether the name is empty (a login by the session
 * token, AuthState.sessionToken), and puts the login sequence at its first step. The steps that
 * then connect and send the login block are not in the project's code.
 */
public class LoginHandler {
	// Whether the login is to be remembered.
	static boolean remember;
	// The code sent after the name and display flags.
	static String authCode = "";
	// True when the login goes by the session token rather than a name.
	static boolean byToken;

	static final void beginLogin(String username, boolean remember, byte guard, String authCode, boolean byToken) {
		LoginIdentity.username = username;
		LoginHandler.remember = remember;
		LoginHandler.authCode = authCode;
		LoginHandler.byToken = byToken;
		LoginProgress.step = 1;
	}

	/** Forgets the login begun last, before another is submitted (TextureLoader.submitLogin). */
	final void reset(byte guard) {
		remember = false;
		authCode = "";
		byToken = false;
		LoginProgress.step = 0;
	}
}
