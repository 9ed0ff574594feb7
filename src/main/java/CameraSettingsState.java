/**
 * A holder for a single static int of camera mode state.
 */
class CameraSettingsState {
	// Mode seen on the last mode check (Node_ClanUpdate_Index.resetOnModeChange).
	static int typeFlags;
}
