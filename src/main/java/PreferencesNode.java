final class PreferencesNode {
	/**
	 * One static Node_Settings reference, null until it is assigned.
	 */
	static Node_Settings preferences;
}
