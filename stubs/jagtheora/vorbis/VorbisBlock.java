/*
 * Stand-in for jagtheora.vorbis.VorbisBlock, the native Vorbis library's decoding block. It hands on
 * to the Java Vorbis decoder of jorbis (com.jcraft.jorbis.Block).
 */
package jagtheora.vorbis;

import com.jcraft.jorbis.Block;

import jagtheora.ogg.OggPacket;

public class VorbisBlock {
	final Block block;
	long granulePos = -1L;
	boolean last;

	public VorbisBlock(DSPState dsp) {
		block = new Block(dsp.dsp);
	}

	/** Decodes an audio packet into the block: 0 when it worked. */
	public int synthesis(OggPacket packet) {
		granulePos = packet.packet.granulepos;
		last = packet.packet.e_o_s != 0;
		return block.synthesis(packet.packet);
	}

	/** Frees the block. */
	public void a() {
		block.clear();
	}
}
