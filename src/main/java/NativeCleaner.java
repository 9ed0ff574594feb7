/*
 * Defers the release of native objects: queueRelease only appends to a static Vector, whose
 * methods are synchronised, so any thread may call it.
 */
import java.util.Vector;

class NativeCleaner {
	// Native objects found unreachable by the collector. Their native part may only be released on
	// the toolkit's own thread, so finalizers queue them here instead of releasing them.
	static Vector pendingRelease = new Vector();

	static final void queueRelease(NativeResourceInterface resource, int unused) {
		pendingRelease.addElement(resource);
	}
}
