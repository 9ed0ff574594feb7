/**
 * Holds one static flag, false until a position update sets it.
 */
class NetworkServices {
	// Set when a position update arrives (PendingPosition.pendingY, SettingsState.pendingX).
	static boolean positionChanged;
}
