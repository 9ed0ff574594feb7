/*
 * Stand-in for jaclib.memory.Stream, the native memory library's writer into a Buffer. Values are
 * gathered in a Java chunk and written into the buffer's bytes on flush (b()), when the chunk is
 * full, or when the position moves (f). Callers pick the byte order: a() tells whether the
 * machine's own order is little-endian.
 */
package jaclib.memory;

import java.nio.ByteOrder;

public class Stream {
	private final Buffer buffer;
	private final byte[] chunk = new byte[4096];
	private int fill;
	private int position;

	public Stream(Buffer buffer) {
		this.buffer = buffer;
	}

	public static boolean a() {
		return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
	}

	/** Writes one byte. */
	public final void a(int value) {
		if (fill == chunk.length)
			b();
		chunk[fill++] = (byte) value;
	}

	/** Writes a short, big-endian. */
	public final void b(int value) {
		a(value >> 8);
		a(value);
	}

	/** Writes a short, little-endian. */
	public final void e(int value) {
		a(value);
		a(value >> 8);
	}

	/** Writes a float, big-endian. */
	public final void a(float value) {
		int bits = Float.floatToRawIntBits(value);
		b(bits >>> 16);
		b(bits);
	}

	/** Writes a float, little-endian. */
	public final void b(float value) {
		int bits = Float.floatToRawIntBits(value);
		e(bits);
		e(bits >>> 16);
	}

	/** Flushes what was written into the buffer. */
	public final void b() {
		if (position + fill > buffer.size)
			throw new IndexOutOfBoundsException(position + fill + " > " + buffer.size);
		System.arraycopy(chunk, 0, buffer.data, buffer.offset + position, fill);
		position += fill;
		fill = 0;
	}

	/** Flushes, then moves the write position to the given byte of the buffer. */
	public final void f(int position) {
		b();
		this.position = position;
	}
}
