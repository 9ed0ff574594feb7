/**
 * Holds one compile-time constant, which the compiler inlines wherever it is used.
 */
class MapModes {
	// The map mode (ServerConfig.mapMode) in which the world map's view box is drawn in its
	// second colour; the value 1 is a choice: no writer of the mode names one.
	static final int alternateMode = 1;
}
