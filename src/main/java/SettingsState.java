/**
 * settingsChanged is cleared by SettingsSaver.save; pendingX starts at zero.
 */
final class SettingsState {
	static boolean settingsChanged;
	static int pendingX;
}
