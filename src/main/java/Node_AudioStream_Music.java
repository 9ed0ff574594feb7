/**
 * Holds one static resampler reference, null while no mixer runs.
 */
class Node_AudioStream_Music {
	// Resamples synthesised sound effects (22050 Hz) to the mixer's rate; null while no mixer runs,
	// which leaves the samples at their own rate.
	static AudioResampler resampler;
}
