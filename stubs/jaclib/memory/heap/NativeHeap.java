/*
 * Stand-in for jaclib.memory.heap.NativeHeap, a block of native memory from which buffers are handed
 * out. The block is a Java byte array; a(size, clear) takes a free run of it (first fit) for a new
 * NativeHeapBuffer, and the run comes back to the heap once that buffer is no longer reachable.
 * b() frees the whole heap.
 */
package jaclib.memory.heap;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class NativeHeap {
	private final byte[] block;
	private final TreeMap<Integer, Integer> free = new TreeMap<>();
	private final ReferenceQueue<NativeHeapBuffer> unreachable = new ReferenceQueue<>();
	private final Set<Region> inUse = new HashSet<>();
	private boolean freed;

	public NativeHeap(int size) {
		block = new byte[size];
		free.put(0, size);
	}

	/** Hands out a buffer of size bytes, zeroed when clear is set. */
	public final synchronized NativeHeapBuffer a(int size, boolean clear) {
		if (freed)
			throw new IllegalStateException("heap freed");
		int at = take(size);
		if (at < 0) {
			// Runs of buffers nobody holds any more come back after a collection.
			System.gc();
			try {
				Reference<? extends NativeHeapBuffer> gone = unreachable.remove(100L);
				if (gone != null)
					giveBack((Region) gone);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			at = take(size);
		}
		if (at < 0)
			throw new OutOfMemoryError("native heap: " + size + " bytes");
		if (clear)
			Arrays.fill(block, at, at + size, (byte) 0);
		NativeHeapBuffer buffer = new NativeHeapBuffer(block, at, size);
		inUse.add(new Region(buffer, unreachable, at, size));
		return buffer;
	}

	/** Frees the whole heap. */
	public final synchronized void b() {
		freed = true;
		free.clear();
		inUse.clear();
	}

	private int take(int size) {
		for (Reference<? extends NativeHeapBuffer> gone; (gone = unreachable.poll()) != null;)
			giveBack((Region) gone);
		for (Map.Entry<Integer, Integer> run : free.entrySet()) {
			int at = run.getKey();
			int length = run.getValue();
			if (length >= size) {
				free.remove(at);
				if (length > size)
					free.put(at + size, length - size);
				return at;
			}
		}
		return -1;
	}

	private void giveBack(Region region) {
		if (!inUse.remove(region))
			return;
		int at = region.offset;
		int size = region.size;
		Map.Entry<Integer, Integer> before = free.lowerEntry(at);
		if (before != null && before.getKey() + before.getValue() == at) {
			at = before.getKey();
			size += before.getValue();
		}
		Integer after = free.remove(region.offset + region.size);
		if (after != null)
			size += after;
		free.put(at, size);
	}

	private static final class Region extends PhantomReference<NativeHeapBuffer> {
		final int offset;
		final int size;

		Region(NativeHeapBuffer buffer, ReferenceQueue<NativeHeapBuffer> queue, int offset, int size) {
			super(buffer, queue);
			this.offset = offset;
			this.size = size;
		}
	}
}
