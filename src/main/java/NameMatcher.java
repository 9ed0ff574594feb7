/**
 * Compares a stored list name with the name looked for, first by exact text and then by normalised
 * forms, which the caller passes in precomputed.
 */
class NameMatcher {
	/**
	 * Whether a stored list name is the name looked for: the same text, or the same normalised
	 * form (NameUtils.normalize). A null stored name matches nothing.
	 */
	static final boolean matches(String name, String storedNormalized, String stored, int unused, String normalized) {
		if (stored == null) {
			return false;
		}
		if (stored.equals(name)) {
			return true;
		}
		// A null storedNormalized never matches, even when normalized is null too.
		return storedNormalized != null && storedNormalized.equals(normalized);
	}
}
