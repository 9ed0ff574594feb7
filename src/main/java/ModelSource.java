/**
 * A sampled sound: one file of the sample archive holding an Ogg Vorbis stream, decoded on demand
 * (bake) by the project's Ogg classes (StreamPlayer_Video, VorbisStreamNode, over the jagtheora
 * library) into 8-bit samples at the mixer's rate, the channels mixed to one.
 */
class ModelSource extends Node {

	private final byte[] data;

	private ModelSource(byte[] data) {
		this.data = data;
	}

	static final ModelSource load(ArchiveCache2 archive, int group, int file) {
		byte[] data = archive.getFile(group, file);
		// A missing file gives null rather than a source with no data.
		return data == null ? null : new ModelSource(data);
	}

	/**
	 * The decoded sample, its size taken from dataBudget[0] when a budget is given; null when the
	 * file holds no Vorbis stream.
	 */
	final AudioSample bake(int[] dataBudget) {
		StreamPlayer_Video stream = new StreamPlayer_Video(data);
		// Each update reads up to 4096 more bytes; the packets they complete are decoded at once.
		for (int read = 0; read <= data.length; read += 4096) {
			// The loop runs once per 4096 bytes, counting from 0 up to the length; e.g. 10000
			// bytes run three updates, at 0, 4096 and 8192.
			stream.update(112);
			stream.decode(-86);
		}
		VorbisStreamNode vorbis = stream.getAudioStream(-5152);
		PcmStreamNode pcm = vorbis == null ? null : vorbis.getAudioBuffer(-88);
		// A missing stream, buffer or sample array at any stage ends in null.
		byte[] samples = pcm == null ? null : pcm.takeSamples();
		// The stream is closed before the null check, so it is closed on both outcomes.
		stream.close(100);
		if (samples == null) {
			return null;
		}
		if (dataBudget != null) {
			// The budget is charged one unit per sample byte and can go below zero.
			dataBudget[0] -= samples.length;
		}
		return new AudioSample(AnimationState.sampleRate, samples, 0, 0);
	}
}
