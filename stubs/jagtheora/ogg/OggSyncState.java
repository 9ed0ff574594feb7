/*
 * Stand-in for jagtheora.ogg.OggSyncState, the native Ogg library's page reader. It hands on to the
 * Java Ogg decoder of jorbis (com.jcraft.jogg.SyncState): bytes go in, whole pages come out.
 */
package jagtheora.ogg;

import com.jcraft.jogg.SyncState;

public class OggSyncState {
	private final SyncState sync = new SyncState();

	public OggSyncState() {
		sync.init();
	}

	/** Adds len bytes of the stream. */
	public void write(byte[] data, int offset, int len) {
		int at = sync.buffer(len);
		System.arraycopy(data, offset, sync.data, at, len);
		sync.wrote(len);
	}

	/** 1 when a page came out, 0 when more bytes are needed, -1 after bytes that were skipped. */
	public int pageOut(OggPage page) {
		return sync.pageout(page.page);
	}
}
