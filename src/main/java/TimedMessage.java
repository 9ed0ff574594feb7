/**
 * A friend's log-in or log-out notice held back for a few seconds: the name, the state it tells
 * of (above 0 online, 0 offline) and the time in seconds it is due.
 */
public class TimedMessage extends Node {
	protected String name;
	protected int onlineState;
	protected int expireTime;

	TimedMessage(String name, int onlineState, int expireTime) {
		this.name = name;
		this.onlineState = onlineState;
		this.expireTime = expireTime;
	}

	// Takes the notice off its queue once shown.
	final void removeEntity(boolean guard) {
		// Unlinks the notice from the list that holds it; its fields stay set.
		unlink(1976);
	}
}
