/**
 * A static holder for the music mixer reference, shared by the music code.
 */
class MusicListenerHolder {
	// Mixer the music player is attached to once a track is prepared (BitPackedFlags); null
	// while no music device is open.
	static SoundMixer listener;
}
