/** The camera yaw (0..16383) that positioned sounds are panned against. */
class AudioPan {
	/**
	 * A full turn spans 16384 units, so 4096 is a quarter turn.
	 */
	static int yawAngle;
	// Loader of the spot effect types (ModelState).
	static SpotEffectLoader definitionLoader;
}
