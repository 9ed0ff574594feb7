/**
 * Static state helpers: one applies a new login state code when the client is ready, one reads the
 * clock, and one releases the shared tables.
 */
public class GameStateUtil {

	static int updateCount;

	static float ratio = 25E-2F;

	static int timeCounter;
	static int[] buffer = new int[4096];

	static short[] table = new short[256];
	static final void applyLoginState(int stateParam, int index, int code) {
		updateCount++;
		if (FloatAudioRotation.isReady(-116)) {
			TimedEntityNode.lastIndex = index;
			// The pending text is cleared only when the code really changes, so the comparison has
			// to come before the new code is stored.
			if (GameStateHolder.stateCode != code)
				MessageHandlerImpl.pendingText = "";
			GameStateHolder.stateCode = code;
			ItemModelBuilder.setGameState(1, stateParam);
		}
	}

	public static void clearTables(int i) {

		buffer = null;
		if(i == 6)
		table = null;
	}

	static final long getTimeStamp(int i) {
		// Only argument 6 reads the clock and counts the call; every other value returns -65
		// without counting.
		if(i != 6)
			return -65L;
		
		timeCounter++;
		return Archive.clock.currentTime(-127);
	}

}
