/*
 * Keeps the window focus flag through AWT's focus callbacks and hands out queued nodes one at a
 * time. Any persistent node comes first; otherwise the delay queue's head is returned once
 * Clock.now reaches its key. The flag is volatile because the AWT event thread writes it.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Whether the game window has the focus (its focus listener keeps it), and the queues of
 * changes the per-tick code applies: nodes marked persistent (CachedNodeKeyed.markPersistent)
 * first, then those whose delay (CachedNodeKeyed.setExpiry) has run out.
 */
class ClientEvents implements FocusListener {
	static volatile boolean focused = true;

	static final CachedNodeKeyed fetchNode(byte unused) {
		CachedNodeKeyed node = (CachedNodeKeyed) PersistentQueue.queue.removeHead((byte) 0);
		if (node != null)
			return node;
		node = (CachedNodeKeyed) FetchCacheB.queue.head(true);
		// Only the head is tested, and a head that is not yet due gives null.
		if (node == null || node.getKey((byte) 109) > Clock.now(14080))
			return null;
		node.unlink2(-24134);
		// The delay is spent: a later setExpiry or markPersistent queues the node again.
		node.timestamp &= Long.MIN_VALUE;
		return node;
	}

	@Override
	public final void focusGained(FocusEvent event) {
		focused = true;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		focused = false;
	}
}
