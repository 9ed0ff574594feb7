/*
 * Maps JVM type descriptors to Class objects and holds shared static helpers that clearStatics
 * releases. classForDescriptor returns the primitive type for a single-letter descriptor and
 * otherwise loads the named class.
 */
import java.math.BigInteger;

abstract class ClassResolver {
	public static void clearStatics(byte b) {
		modulusValue = null;
		if (b != -107)
			clearStatics((byte) -22);
		bufferPool = null;
		scratchFloats = null;
		codec = null;
		frameRenderer = null;
	}

	public ClassResolver() {
		/* empty */
	}

	/**
	 * "B" is answered before the guard; when i is 3 or less, every other descriptor yields null.
	 * Unmatched strings go to Class.forName, which may throw ClassNotFoundException.
	 */
	static final Class classForDescriptor(String fieldType, byte i) throws ClassNotFoundException {
		callCount++;
		if (fieldType.equals("B"))
			return Byte.TYPE;
		if (i <= 3)
			return null;
		if (fieldType.equals("I"))
			return Integer.TYPE;
		if (fieldType.equals("S"))
			return Short.TYPE;
		if (fieldType.equals("J"))
			return Long.TYPE;
		if (fieldType.equals("Z"))
			return Boolean.TYPE;
		if (fieldType.equals("F"))
			return Float.TYPE;
		if (fieldType.equals("D"))
			return Double.TYPE;
		if (fieldType.equals("C"))
			return Character.TYPE;
		return Class.forName(fieldType);
	}

	static Codec codec = FrameSequence.createHandler((byte) 80);
	// Weakens old ResourceCache entries (ResourceCache.ageEntries).
	static ReferenceFactory referenceFactory = new ReferenceFactory();
	static BufferPool bufferPool = new BufferPool();
	static float[] scratchFloats = new float[4];
	static int callCount;
	static FrameRenderer frameRenderer = new FrameRenderer(9, 0, 4, 1);
	/**
	 * Parsed from base-16 digits; clearStatics sets it to null.
	 */
	static BigInteger modulusValue = new BigInteger(
			"9ff1fbcc31207dfc7af015203e3ceea8651aa7b684c6adb03207d147d452fa07d6e27a19803c12618ab3f5c69ab74471b4f30cd27513c9eedebd4ac6e5a88c55",
			16);
}
