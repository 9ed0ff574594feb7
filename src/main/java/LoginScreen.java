/**
 * One static method that sets LoginSecrets.password back to null; guard is ignored.
 */
class LoginScreen {
	/**
	 * Drops the password of the earlier login attempt: submitLogin sets the new one right after,
	 * and once the login block has gone (LoginSender) it is not kept.
	 */
	static final void reset(int guard) {
		// That the reset is of the kept password is a reading of both callers, not proven.
		LoginSecrets.password = null;
	}
}
