/**
 * Two hundred label slots, each null until filled.
 */
final class Setting_Labels {
	static String[] entryLabels = new String[200];
}
