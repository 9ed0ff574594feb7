/*
 * Stand-in for jaclib.memory.Buffer, a block of native memory. The memory is kept in Java: a
 * buffer is a window on a byte array, and each array gets a made-up address of its own, so that a
 * device given getAddress() can read the bytes there (read). A buffer made empty is pointed at a
 * device's memory when the device locks that memory into it (setRegion).
 */
package jaclib.memory;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class Buffer implements Source {
	private static final TreeMap<Long, WeakReference<byte[]>> blocks = new TreeMap<>();
	private static final Map<byte[], Long> bases = new WeakHashMap<>();
	private static long nextAddress = 0x10000L;
	byte[] data;
	int offset;
	int size;

	public Buffer() {
	}

	protected Buffer(byte[] data, int offset, int size) {
		setRegion(data, offset, size);
	}

	/** Points this buffer at size bytes of data from offset. */
	public final void setRegion(byte[] data, int offset, int size) {
		this.data = data;
		this.offset = offset;
		this.size = size;
	}

	@Override
	public final long getAddress() {
		if (data == null)
			return 0L;
		synchronized (blocks) {
			Long base = bases.get(data);
			if (base == null) {
				base = nextAddress;
				// blocks are 4 KiB apart, so no two arrays share an address
				nextAddress += (data.length + 0x1fffL) & ~0xfffL;
				bases.put(data, base);
				blocks.put(base, new WeakReference<>(data));
			}
			return base + offset;
		}
	}

	/** Copies len bytes found at a native address into dst, as a device reading that memory does. */
	public static void read(long address, byte[] dst, int dstOffset, int len) {
		synchronized (blocks) {
			Map.Entry<Long, WeakReference<byte[]>> block = blocks.floorEntry(address);
			byte[] data = block == null ? null : block.getValue().get();
			if (data == null || address - block.getKey() + len > data.length)
				throw new IllegalArgumentException("no memory at 0x" + Long.toHexString(address));
			System.arraycopy(data, (int) (address - block.getKey()), dst, dstOffset, len);
		}
	}
}
