public class ErrorHolder {
	static int spareCounterA;
	// Plane of the zone the zone packets refer to, with FloatBuffer.chunkBaseX and FileOnDisk.chunkBaseY.
	static int plane;
	// Detail level handed to the toolkit with player appearance models (AppearanceNode).
	static int modelFeatureMask;
	static int toStringCalls;
	protected int code;
	static int reportErrorCalls;
	static int spareCounterB;
	static int spareCounterC;
	/**
	 * Volatile so that a write from one thread is visible to the others.
	 */
	static volatile long lastError = 0L;

	static final void reportError(String name, int code, String text, String stack, int flags, String extra, int level) {
		++reportErrorCalls;
		ErrorReporter.report(text, flags, null, stack, name, level, false, code, extra);
	}

	ErrorHolder(int code) { this.code = code; }

	@Override
	public final String toString() {
		++toStringCalls;
		// Always throws, so string concatenation or logging of an instance fails; read code
		// directly instead.
		throw new IllegalStateException();
	}
}
