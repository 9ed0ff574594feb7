final class ProfilingFlags {
	/**
	 * A holder for one static boolean, false until it is set.
	 */
	static boolean timingEnabled;
}
