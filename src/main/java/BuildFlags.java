/**
 * Holds one static switch for the landscape builder, with no methods.
 */
class BuildFlags {
	// Selects the older lighting path in LandscapeBuilder.
	static boolean useLegacy;
}
