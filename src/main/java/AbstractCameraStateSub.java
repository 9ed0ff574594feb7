/**
 * Holds one shared static array built by other classes.
 */
class AbstractCameraStateSub {
	// Per-row running sums of underlay hue, sized to the scene height (LandscapeBuilder.computeLighting).
	static int[] hueSums;
}
