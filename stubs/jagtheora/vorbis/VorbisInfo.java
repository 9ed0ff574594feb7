/*
 * Stand-in for jagtheora.vorbis.VorbisInfo, the native Vorbis library's stream description. It hands
 * on to the Java Vorbis decoder of jorbis (com.jcraft.jorbis.Info), which reads the headers.
 */
package jagtheora.vorbis;

import com.jcraft.jorbis.Info;

import jagtheora.ogg.OggPacket;

public class VorbisInfo {
	final Info info = new Info();
	public int channels;
	public int rate;

	public VorbisInfo() {
		info.init();
	}

	/** Reads one of the three header packets: 0 when taken, below 0 when it is no Vorbis header. */
	public int headerIn(VorbisComment comment, OggPacket packet) {
		int result = info.synthesis_headerin(comment.comment, packet.packet);
		channels = info.channels;
		rate = info.rate;
		return result;
	}

	/** Frees the description. */
	public void a() {
		info.clear();
	}
}
