/**
 * A block of decoded audio for a PcmStreamNode: 16-bit samples per channel, its start time, and
 * how many of the samples are its own (the rest lie over the next chunk's start).
 */
class CachedSampleChunk extends Node {
	short[][] samples;
	double time;
	int length;

	CachedSampleChunk(int channels, int length) {
		// channels rows of length shorts each, all starting at zero; length begins as the full
		// row, so every sample counts as the chunk's own until it is changed.
		samples = new short[channels][length];
		this.length = length;
	}
}
