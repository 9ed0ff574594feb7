/**
 * A screen the loading thread draws (FadeTransitionThread): the plain progress bar or a
 * toolkit-drawn one. reset gives the length of its fade-out in milliseconds (0 for none).
 */
public interface LoadingScreen {

	/**
	 * Every method takes a guard argument whose meaning lies with each implementation.
	 */
	int getMaxProgress(byte guard);

	int reset(byte guard);

	void resetState(int guard);

	boolean isReady(long since, byte guard);

	void clearPacket(int guard);

	void drawProgressBar(int guard, boolean complete);
}
