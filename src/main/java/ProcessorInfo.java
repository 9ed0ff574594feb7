final class ProcessorInfo {
	/**
	 * Reads the JVM's processor count once, when the class first loads.
	 */
	static int availableProcessors = Runtime.getRuntime().availableProcessors();
}
