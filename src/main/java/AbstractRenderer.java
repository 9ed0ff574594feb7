/**
 * Base for renderers bound to one toolkit. The static incomingPacket is shared by all instances.
 */
abstract class AbstractRenderer {

	protected AbstractToolkit toolkit;

	abstract void setLevel(int level);

	abstract void processEvent(boolean bool, byte b);

	/**
	 * Any i other than -2 nulls the shared packet for every renderer.
	 */
	void onReset(int i) {
		if (i != -2)
			incomingPacket = null;
		onResetCalls++;
	}

	void onUpdate(int i) {
		onUpdateCalls++;
		if (i != 10)
			setCallback(42, (byte) 68, null);
	}

	void onCheck(byte b) {
		if (b == 71)
			onCheckCalls++;
	}

	void onIdle(byte b) {
		// b in -18..96 makes the divisor zero and throws ArithmeticException.
		int unused = 97 / ((b - 39) / 58);
		onIdleCalls++;
	}

	abstract void applyState(byte b, boolean bool);

	void handleNegativeTwo(int i) {
		if (i == -2)
			handleNegativeTwoCalls++;
	}

	abstract boolean isActive(byte b);

	abstract void draw(byte b, int i, int j);

	void onSignal(int i) {
		if (i == -29053)
			onSignalCalls++;
	}

	abstract void setCallback(int event, byte flags, RenderCallback callback);

	/**
	 * Hands out pool entries in order by advancing EntryCursor.maxLimit. Once the pool is used up
	 * it returns null whatever b is. Nothing here returns entries to the pool.
	 */
	static final PooledEntry nextEntry(byte b) {
		nextEntryCalls++;
		if (EntryCursor.maxLimit < EntryPool.entries.length)
			return EntryPool.entries[EntryCursor.maxLimit++];
		if (b != 38)
			return null;
		return null;
	}

	static IncomingPacket incomingPacket = new IncomingPacket(10, -2);
	static int onCheckCalls;
	static int onResetCalls;

	static int onIdleCalls;
	static int nextEntryCalls;

	static int onSignalCalls;

	static int handleNegativeTwoCalls;

	public static void releaseIncomingPacket(int i) {
		if (i > 18)
			incomingPacket = null;
	}

	AbstractRenderer(AbstractToolkit toolkit) {
		this.toolkit = toolkit;
	}

	static int onUpdateCalls;

}
