/**
 * Holds client string variable values, indexed by id.
 */
class VarcStrings {
	// Client string variable values by id.
	static String[] values = new String[1000];
}
