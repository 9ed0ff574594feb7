/**
 * A static-only holder for one login setting; it declares no methods.
 */
class BroadcastSettings {
	// Broadcast moderation level sent at login (SessionState).
	static int spareCounter;
}
