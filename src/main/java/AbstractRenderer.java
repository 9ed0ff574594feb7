/**
 * Base for renderers tied to a GLXToolkit. Subclasses supply the abstract state hooks. The
 * concrete bind and upload methods count their calls in statics, and some of them also drop the
 * shared incomingPacket or call the subclass's submitTarget.
 */
abstract class AbstractRenderer {

	protected GLXToolkit toolkit;

	abstract void flushState(int level);

	abstract void setupState(boolean bool, byte b);

	void bindBuffer(int i) {
		if (i != -2)
			incomingPacket = null;
		onResetCalls++;
	}

	void uploadViewMatrix(int i) {
		onUpdateCalls++;
		// Any value other than 10 sends a fixed event to the subclass's submitTarget with a null
		// callback.
		if (i != 10)
			submitTarget(42, (byte) 68, null);
	}

	void uploadFogParams(byte b) {
		if (b == 71)
			onCheckCalls++;
	}

	void bindProgram(byte b) {
		int unused = 97 / ((b - 39) / 58);
		onIdleCalls++;
	}

	abstract void resetState(byte b, boolean bool);

	void bindShader(int i) {
		if (i == -2)
			handleNegativeTwoCalls++;
	}

	abstract boolean isReady(byte b);

	abstract void updateState(byte b, int i, int j);

	void uploadTransform(int i) {
		if (i == -29053)
			onSignalCalls++;
	}

	abstract void submitTarget(int event, byte flags, TextureInterface callback);

	/**
	 * Hands out EntryPool.entries in order and moves EntryCursor.maxLimit past each one; once the
	 * cursor reaches the array length it returns null.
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

	AbstractRenderer(GLXToolkit toolkit) {
		this.toolkit = toolkit;
	}

	static int onUpdateCalls;

}
