/**
 * Holds one shared two-int array for a projected screen position.
 */
final class ProjectionResult {
	/**
	 * Static, so every caller shares it and each write replaces earlier values.
	 */
	static int[] screenPosition = new int[2];
}
