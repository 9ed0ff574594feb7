/*
 * Stand-in for jagtheora.vorbis.DSPState, the native Vorbis library's decoder state. It hands on to
 * the Java Vorbis decoder of jorbis (com.jcraft.jorbis.DspState). The granule position is followed
 * here as libvorbis does: taken from a packet that carries one, else advanced by the samples each
 * block makes ready; and as libvorbis does, the samples past the last packet's granule position
 * (the stream's length) are not handed out.
 */
package jagtheora.vorbis;

import com.jcraft.jorbis.DspState;

public class DSPState {
	final DspState dsp = new DspState();
	private final int rate;
	private final float[][][] pcm = new float[1][][];
	private int[] index;
	private long granulePos = -1L;
	private long samples;
	private int cut;

	public DSPState(VorbisInfo info) {
		dsp.synthesis_init(info.info);
		rate = info.rate;
		index = new int[info.channels];
	}

	/** Adds a decoded block: its samples become ready for pcmOut. */
	public int blockIn(VorbisBlock block) {
		int before = dsp.synthesis_pcmout(null, index);
		int result = dsp.synthesis_blockin(block.block);
		if (result == 0) {
			int made = dsp.synthesis_pcmout(null, index) - before;
			samples += made;
			if (block.last && block.granulePos != -1L && samples > block.granulePos)
				cut = (int) Math.min(made, samples - block.granulePos);
			if (block.granulePos != -1L)
				granulePos = block.granulePos;
			else if (granulePos != -1L)
				granulePos += made;
		}
		return result;
	}

	/** The samples ready, one array per channel (all empty when none are). */
	public float[][] pcmOut(int channels) {
		int count = Math.max(0, dsp.synthesis_pcmout(pcm, index) - cut);
		float[][] out = new float[channels][count];
		for (int channel = 0; channel < channels; channel++) {
			if (count > 0)
				System.arraycopy(pcm[0][channel], index[channel], out[channel], 0, count);
		}
		return out;
	}

	/** Marks count samples as taken. */
	public int read(int count) {
		return dsp.synthesis_read(count);
	}

	/** Seconds at the end of the samples decoded so far, or -1 when no granule position is known. */
	public double granuleTime() {
		if (granulePos == -1L)
			return -1.0;
		return (double) granulePos / rate;
	}

	/** Frees the decoder state. */
	public void a() {
		dsp.clear();
	}
}
