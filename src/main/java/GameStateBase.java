/**
 * Abstract base for state objects whose subclasses supply the input, busy, pending and active
 * checks; isReady combines three of them. The static side holds a shared SceneSettings, an
 * IncomingPacket and a short table, set in the static block and dropped by release.
 */
abstract class GameStateBase {

	abstract void handleInput(int i);

	static SceneSettings sceneSettings;
	static int callCount;
	static int selectedId;
	static IncomingPacket incomingPacket;
	static int readyCheckCount;
	static short[] sequence;
	static int[] lookup;

	public static void release(byte b) {
		lookup = null;
		sequence = null;
		if (b != -106)
			sceneSettings = null;
		incomingPacket = null;
		sceneSettings = null;
	}

	static final String decodeString(int i, byte[] bytes) {
		callCount++;
		if (i != 16)
			lookup = null;
		return UnderlayDefinition.decodeCp1252String(bytes.length, true, bytes, 0);
	}

	abstract int getCount(boolean bool);

	abstract boolean isBusy(byte i);

	abstract void setLevel(int i);

	/**
	 * Any i of 3 or less gives false; otherwise true when at least one of isBusy, isPending and
	 * isActive holds, checked in that order with short-circuiting.
	 */
	final boolean isReady(byte i) {
		readyCheckCount++;
		if (i <= 3)
			return false;
		if (!isBusy((byte) -121) && !isPending((byte) -7)
				&& !isActive(25))
			return false;
		return true;
	}

	abstract MouseEvent getNode(int i);

	abstract boolean isPending(byte i);

	abstract int getState(int i);

	abstract boolean isActive(int i);

	public GameStateBase() {
		
	}
	
	static {
		sceneSettings = new SceneSettings("game4", "Game 4", 3);
		selectedId = -1;
		incomingPacket = new IncomingPacket(25, 2);
		sequence = new short[] { (short) 59, (short) 15, (short) 58, (short) 12, (short) 51, (short) 13, (short) 5, (short) 16 };
	}
}
