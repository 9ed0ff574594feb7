/**
 * Holds the starting volume for the next music track.
 */
class VolumeState {
	// Volume the next music track starts at; 0 or less starts it at PixelSource.spareCounter.
	static int targetVolume;
}
