/*
 * Stand-in for jagtheora.ogg.OggPacket, the native Ogg library's packet. It hands on to the Java
 * Ogg decoder of jorbis (com.jcraft.jogg.Packet), which holds the packet's bytes.
 */
package jagtheora.ogg;

import com.jcraft.jogg.Packet;

public class OggPacket {
	public final Packet packet = new Packet();

	/** For a Theora packet: 1 for a key frame, 0 for another frame, -1 for a header. */
	public int isKeyFrame() {
		if (packet.bytes <= 0)
			return 0;
		int first = packet.packet_base[packet.packet];
		if ((first & 0x80) != 0)
			return -1;
		return (first & 0x40) == 0 ? 1 : 0;
	}
}
