/**
 * Wraps a native pointer that belongs to a GLXToolkit and returns it through toolkit.releaseNative
 * when the object is finalized.
 */
public class NativeResource {

	static IncomingPacket packet = new IncomingPacket(126, -1);

	public static void releaseStaticPacket(int i) {
		packet = null;
		if (i >= -21)
			packetResetCalls = -61;
	}

	@Override
	protected final void finalize() throws Throwable {
		finalizeCalls++;
		toolkit.releaseNative(pointer, 120);
		super.finalize();
	}

	/**
	 * flags is not stored.
	 */
	NativeResource(GLXToolkit toolkit, long pointer, int flags) {
		this.toolkit = toolkit;
		this.pointer = pointer;
	}

	private GLXToolkit toolkit;
	protected long pointer;
	static int finalizeCalls;
	static int packetResetCalls;
	static int regionParamX = 104;
}
