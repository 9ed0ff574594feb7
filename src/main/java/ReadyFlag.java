/*
 * Mirrors a GL buffer object's contents in a byte array and sends the whole array to the GL buffer
 * at every upload and every matching unmap, binding it first. map hands the array to the caller's
 * map buffer through setRegion and records that buffer, so only unmap with that same buffer sends
 * data back. The static ready flag and musicStream share the class but not its buffer logic.
 */
import jaggl.OpenGL;

/**
 * A buffer object of the GLX toolkit stand-in (vertex or index data): its target and the bytes
 * uploaded or written through a mapping, kept in memory and, at each upload and unmap, handed to
 * the GL buffer of its name in jaggl.
 */
class ReadyFlag {

	static boolean ready;
	// The music node handed to the next transition as the outgoing one (SoundEffectQueue).
	static TransitionNode musicStream;

	GLXToolkit toolkit;
	int target;
	boolean dynamic;
	int bufferId;
	int size;
	byte[] data = new byte[0];
	private jaclib.memory.Buffer mapped;

	ReadyFlag(GLXToolkit toolkit, int target, boolean dynamic) {
		this.toolkit = toolkit;
		this.target = target;
		this.dynamic = dynamic;
		// glGenBuffersARB writes the new name into the shared IdScratch.scratchIds, so the name is
		// read right after the call.
		OpenGL.glGenBuffersARB(1, IdScratch.scratchIds, 0);
		this.bufferId = IdScratch.scratchIds[0];
	}

	final void bind(int guard) {
		// Records this buffer as the toolkit's bound buffer for its target before the GL bind.
		toolkit.boundBuffers.put(target, this);
		OpenGL.glBindBufferARB(target, bufferId);
	}

	private final void store() {
		bind(0);
		// Sends all size bytes on every call; the last argument depends on dynamic.
		OpenGL.glBufferDataARBub(target, size, data, 0, dynamic ? 35040 : 35044);
	}

	/** Sizes the buffer to size bytes; existing contents are kept as far as they fit. */
	final void setRange(int size, int guard) {
		if (size != this.size) {
			// Arrays.copyOf pads with zeros or truncates: growing from 8 to 12 bytes leaves bytes
			// 8 to 11 zero.
			data = java.util.Arrays.copyOf(data, size);
			this.size = size;
		}
	}

	int getSize(int guard) {
		return size;
	}

	final void upload(int length, int guard, jaclib.memory.Source source) {
		// Never shrinks, so a shorter upload leaves the old tail bytes in place. A null source
		// just resends the current bytes.
		setRange(Math.max(size, length), guard);
		if (source != null) {
			jaclib.memory.Buffer.read(source.getAddress(), data, 0, length);
		}
		store();
	}

	/** Hands out the toolkit's map buffer over this buffer's bytes. */
	final jaclib.memory.Buffer map(jaclib.memory.Buffer mapBuffer, boolean discard, int access) {
		bind(0);
		if (discard) {
			// Discarding zeroes the whole array before it is handed out.
			java.util.Arrays.fill(data, (byte) 0);
		}
		mapBuffer.setRegion(data, 0, size);
		mapped = mapBuffer;
		return mapBuffer;
	}

	final boolean unmap(int guard, jaclib.memory.Buffer mapBuffer) {
		// A different buffer still clears the mapping, but nothing is sent and the result is
		// false.
		boolean wasMapped = mapped == mapBuffer;
		mapped = null;
		if (wasMapped)
			store();
		return wasMapped;
	}
}
