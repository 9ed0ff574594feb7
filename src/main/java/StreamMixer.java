/**
 * A stream that sums other streams. A child that has finished is unlinked after the block in
 * which it ended, so a caller can tell a sound is over by its no longer being linked.
 */
class StreamMixer extends AudioStream {
	private final NodeList streams = new NodeList();
	private AudioStream cursor;

	final synchronized void addStream(AudioStream stream) {
		// New streams go at the tail, so they are mixed after the streams already added.
		streams.pushTail(stream, 0);
	}

	final synchronized void removeStream(AudioStream stream) {
		// Removal only unlinks the node, wherever it sits in the list.
		stream.unlink(1976);
	}

	final AudioStream firstChild() {
		cursor = (AudioStream) streams.getNextNode((byte) -84);
		return cursor;
	}

	final AudioStream nextChild() {
		cursor = (AudioStream) streams.getPreviousCursor((byte) 127);
		return cursor;
	}

	final int getMixLevel() {
		// Always reports 0, whatever the children are; the level is not taken from them.
		return 0;
	}

	final synchronized void fill(int[] buffer, int offset, int length) {
		for (AudioStream stream = (AudioStream) streams.getNextNode((byte) -84); stream != null;
				stream = (AudioStream) streams.getPreviousCursor((byte) 127)) {
			// Every child adds into the same range, so the caller passes a zeroed buffer, as
			// SoundMixer.process does.
			stream.update(buffer, offset, length);
			if (stream.isFinished())
				stream.unlink(1976);
		}
	}

	final synchronized void skip(int length) {
		for (AudioStream stream = (AudioStream) streams.getNextNode((byte) -84); stream != null;
				stream = (AudioStream) streams.getPreviousCursor((byte) 127)) {
			stream.skip(length);
			// Skipping keeps children in time while nothing is mixed, and still unlinks those that
			// finish during the skip.
			if (stream.isFinished())
				stream.unlink(1976);
		}
	}
}
