/** A block of decoded audio for a PcmStreamNode: 16-bit samples per channel and its start time. */
class CachedSampleChunk extends Node {
	short[][] samples;
	double time;

	CachedSampleChunk(int channels, int length) {
		samples = new short[channels][length];
	}
}
