/**
 * A fill colour read from a settings entry (the scene drawer's backdrop). Also holds the music
 * volume at the top of the volume setting (256 plays at full level) and the rows of the pixel
 * raster the ellipse drawing fills.
 */
class AudioSettingsMax {
	static int maxVolume = 256;
	static int[][] intGrid;
	int colour;

	AudioSettingsMax(int colour) {
		this.colour = colour;
	}
}
