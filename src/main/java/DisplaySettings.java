/**
 * Holds one shared int, zero until something sets it.
 */
class DisplaySettings {
	// Window mode reported in the window info packet (Texture3D).
	static int windowMode;
}
