class VolumeState {
	// Volume the next music track starts at; 0 or less starts it at AudioSettingsMax.maxVolume.
	static int targetVolume;
}
