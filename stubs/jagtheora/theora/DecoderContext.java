/*
 * Stand-in for jagtheora.theora.DecoderContext, the native Theora decoder. No Theora decoder is to
 * be had in Java, so this one yields no picture: frames stay blank. It does follow the stream's
 * timing as libtheora does: each packet sets the granule position (the packet's own one, or the
 * last one advanced by a frame, the frame count restarting at a key frame), which gives the frame
 * number and its end time from the frame rate.
 */
package jagtheora.theora;

import jagtheora.ogg.OggPacket;

public class DecoderContext {
	private final TheoraInfo info;
	private long granule = -1L;
	private int postProcessingLevel;

	public DecoderContext(TheoraInfo info, SetupInfo setup) {
		if (setup.setup == null)
			throw new IllegalStateException("no setup header");
		this.info = info;
	}

	/** No post-processing is done, so the only level is 0. */
	public int getMaxPostProcessingLevel() {
		return 0;
	}

	public void setPostProcessingLevel(int level) {
		// Kept but never read; libtheora applies this level to the pictures it puts out.
		postProcessingLevel = level;
	}

	/** Takes a video packet: 0, or 1 for an empty packet (the last frame again). */
	public int decodePacketIn(OggPacket packet, GranulePos granulePos) {
		int shift = info.keyFrameShift;
		if (packet.packet.granulepos >= 0)
			granule = packet.packet.granulepos;
		else if (packet.isKeyFrame() == 1) {
			long frames = granule < 0 ? 0 : (granule >> shift) + (granule & (1L << shift) - 1);
			granule = frames + 1 << shift;
		} else
			granule = granule < 0 ? 0 : granule + 1;
		granulePos.value = granule;
		// The packet's bytes are never checked, so any non-empty packet gives 0, where libtheora
		// reports a packet it cannot decode with a negative code.
		return packet.packet.bytes == 0 ? 1 : 0;
	}

	/** The frame number at a granule position, or -1 when none is known. */
	public long granuleFrame(GranulePos granulePos) {
		if (granulePos.value < 0)
			return -1L;
		int shift = info.keyFrameShift;
		return (granulePos.value >> shift) + (granulePos.value & (1L << shift) - 1) - (info.version >= 0x030201 ? 1 : 0);
	}

	/** The time in seconds at which the frame at a granule position ends, or -1 when none is known. */
	public double granuleTime(GranulePos granulePos) {
		long frame = granuleFrame(granulePos);
		if (frame < 0)
			return -1.0;
		return (frame + 1) * (double) info.fpsDenominator / info.fpsNumerator;
	}

	/** Hands out the picture of the last packet: there is none to give, so the frame stays blank. */
	public int decodeFrame(Frame frame) {
		return 0;
	}

	/** Frees the decoder. */
	public void a() {
		granule = -1L;
	}
}
