/*
 * A caller alternates update and decode, then reads isStopped to learn when the file is done.
 * update pushes the in-memory bytes through OggSyncState and pages them into per-serial streams
 * held in a HashTable, and decode drains their packets. create decides each stream's kind from its
 * first packet. A Vorbis stream is also kept as audio, so that decode can wait for its channels to
 * empty and getAudioStream can hand it out. close frees the decoders at the end.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;

/**
 * Plays an Ogg file held in memory (a video): update feeds the next bytes to the Ogg reader and
 * sorts its pages into logical streams, made on their first page as a Theora, Vorbis or ignored
 * stream by the first packet's header; decode hands every complete packet to its stream. The
 * session stops once all bytes are read, no packet is left and its audio has played; close frees
 * the streams' decoders.
 */
class StreamPlayer_Video {
	private final byte[] data;
	private int read;
	private final OggSyncState sync = new OggSyncState();
	private final OggPage page = new OggPage();
	private final OggPacket packet = new OggPacket();
	private final HashTable streams = new HashTable(8);
	private VorbisStreamNode audio;
	private boolean stopped;

	StreamPlayer_Video(byte[] data) {
		this.data = data;
	}

	final boolean isStopped(boolean check) {
		return stopped;
	}

	/** Feeds up to 4096 more bytes and routes the pages that are complete. */
	final void update(int check) {
		// At most 4096 bytes go in per call: a 10000-byte file takes three calls, and the last
		// feeds 1808 bytes.
		int count = Math.min(4096, data.length - read);
		if (count > 0) {
			sync.write(data, read, count);
			read += count;
		}
		// Every complete page is drained now, so all pages from one write are routed in the same
		// call.
		while (sync.pageOut(page) == 1) {
			int serial = page.getSerialNumber();
			Node_OggStream stream = (Node_OggStream) streams.get(serial, true);
			if (stream == null) {
				// A page of an unknown serial that does not begin a stream is dropped.
				if (!page.isBOS())
					continue;
				OggStreamState state = new OggStreamState(serial);
				state.pageIn(page);
				// When the first page yields no packet, the stream is not registered, and its
				// later pages are then dropped as not beginning a stream.
				if (state.packetOut(packet) != 1)
					continue;
				stream = create(state, packet);
				streams.put(116, stream, serial);
				// The header packet taken out here goes straight to the new stream, because decode
				// will not see it again.
				stream.processPacket(-25, packet);
			} else {
				// Pages of a known stream are only queued here; decode takes out their packets.
				stream.streamState.pageIn(page);
			}
		}
	}

	/** The stream for a logical stream whose first packet is the given one. */
	private Node_OggStream create(OggStreamState state, OggPacket first) {
		byte[] bytes = first.packet.packet_base;
		int at = first.packet.packet;
		// A header needs at least 7 bytes: the type byte followed by the six-letter name.
		if (first.packet.bytes >= 7 && isHeader(bytes, at, 0x80, "theora"))
			return new TheoraStreamNode(state);
		if (first.packet.bytes >= 7 && isHeader(bytes, at, 0x01, "vorbis"))
			return audio = new VorbisStreamNode(state);
		return new IgnoredStreamNode(state);
	}

	private static boolean isHeader(byte[] bytes, int at, int type, String name) {
		if ((bytes[at] & 0xff) != type)
			return false;
		for (int i = 0; i < name.length(); i++)
			if (bytes[at + 1 + i] != name.charAt(i))
				return false;
		return true;
	}

	/** Hands every complete packet to its stream; stops once nothing is left to read or play. */
	final void decode(int check) {
		boolean any = false;
		for (Node_OggStream stream = (Node_OggStream) streams.first(-23); stream != null;
				stream = (Node_OggStream) streams.next(-21068)) {
			while (stream.streamState.packetOut(packet) == 1) {
				stream.processPacket(-25, packet);
				any = true;
			}
		}
		// The session stops only when this pass produced no packet, every byte has been fed in,
		// and no audio channel remains.
		if (!any && read >= data.length && (audio == null || audio.getChannelCount((byte) 100) == 0))
			stopped = true;
	}

	/** Frees every stream's decoder; the audio ends (Node_OggStream.pumpPacket). */
	final void close(int check) {
		for (Node_OggStream stream = (Node_OggStream) streams.first(-23); stream != null;
				stream = (Node_OggStream) streams.next(-21068))
			stream.pumpPacket(100);
	}

	final VorbisStreamNode getAudioStream(int check) {
		return audio;
	}
}
