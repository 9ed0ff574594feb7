/*
 * Stand-in for jagtheora.ogg.OggStreamState, the native Ogg library's logical stream. It hands on to
 * the Java Ogg decoder of jorbis (com.jcraft.jogg.StreamState): the pages of one serial number go
 * in, packets come out.
 */
package jagtheora.ogg;

import com.jcraft.jogg.StreamState;

public class OggStreamState {
	private final StreamState stream = new StreamState();

	public OggStreamState(int serialNumber) {
		stream.init(serialNumber);
	}

	/** 0 when the page was taken, -1 when it belongs to another stream or is out of order. */
	public int pageIn(OggPage page) {
		return stream.pagein(page.page);
	}

	/** 1 when a packet came out, 0 when another page is needed, -1 after a gap in the stream. */
	public int packetOut(OggPacket packet) {
		return stream.packetout(packet.packet);
	}
}
