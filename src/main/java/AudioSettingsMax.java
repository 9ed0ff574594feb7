/**
 * A fill colour read from a settings entry (the scene drawer's backdrop). Also holds the top of
 * the camera distance's range (AudioSettings.minVolume) and the rows of the pixel raster the
 * ellipse drawing fills.
 */
class AudioSettingsMax {
	/**
	 * While it equals AudioSettings.minVolume, both ends of the width range give the same
	 * fraction.
	 */
	static int maxVolume = 256;
	static int[][] intGrid;
	int colour;

	AudioSettingsMax(int colour) {
		this.colour = colour;
	}
}
