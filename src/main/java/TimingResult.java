/**
 * Holds the elapsed time of the last profiled frame.
 */
class TimingResult {
	// Time the last profiled frame took (ThreadedStreamBuffer.renderFrame).
	static long elapsedTime;
}
