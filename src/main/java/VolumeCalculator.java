/**
 * Picks a random volume between two bounds for a frame sound.
 */
class VolumeCalculator {
	/**
	 * A volume picked at random between start and end, for an animation frame's sound.
	 */
	static final int compute(byte guard, int start, int end) {
		// Math.random() stays below 1, so for end above start the result runs from start to end -
		// 1. Equal bounds give start.
		return start + (int) (Math.random() * (end - start));
	}
}
