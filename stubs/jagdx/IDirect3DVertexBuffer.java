/*
 * Stand-in for jagdx.IDirect3DVertexBuffer, a Direct3D vertex buffer of the binding. Nothing is
 * drawn: the buffer keeps its bytes in a Java array, which a lock hands to the caller's Buffer and
 * an upload copies into.
 */
package jagdx;

import jaclib.memory.Buffer;
import jaclib.memory.Source;

public class IDirect3DVertexBuffer {
	private byte[] data;
	private boolean locked;

	IDirect3DVertexBuffer(int length) {
		data = new byte[length];
	}

	/** Locks size bytes from offset (0 for all of them) into buffer. */
	public int Lock(int offset, int size, int flags, Buffer buffer) {
		if (locked || data == null || offset < 0 || offset + size > data.length)
			return cga.INVALID_CALL;
		buffer.setRegion(data, offset, size == 0 ? data.length - offset : size);
		locked = true;
		return cga.OK;
	}

	public int Unlock() {
		if (!locked)
			return cga.INVALID_CALL;
		locked = false;
		return cga.OK;
	}

	/** Copies len bytes of source, from sourceOffset, to the buffer at offset. */
	public boolean a(Source source, int sourceOffset, int offset, int len, int flags) {
		if (locked || data == null || offset + len > data.length)
			return false;
		Buffer.read(source.getAddress() + sourceOffset, data, offset, len);
		return true;
	}

	/** Releases the buffer. */
	public void b(int unused) {
		data = null;
		locked = false;
	}
}
