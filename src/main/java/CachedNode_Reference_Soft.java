/*
 * Lets a cached value be reclaimed under memory pressure: the value sits behind a SoftReference,
 * so getValue may start returning null at any time, and callers must treat null as a miss.
 */
import java.lang.ref.SoftReference;

/**
 * A ResourceCache entry that holds its value through a SoftReference, so the collector may take
 * it back; getValue then returns null.
 */
class CachedNode_Reference_Soft extends CachedNode_Reference {
	private SoftReference reference;

	CachedNode_Reference_Soft(Object value, int size) {
		super(size);
		this.reference = new SoftReference(value);
	}

	final Object getValue(int guard) {
		return this.reference.get();
	}

	final boolean isSoft(int guard) {
		return true;
	}
}
