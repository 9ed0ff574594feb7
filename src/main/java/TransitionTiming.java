/**
 * The timing of a loading stage: its step in the order of stages, the step it ends on, its
 * length in milliseconds and whether it loops.
 */
public class TransitionTiming {
	/**
	 * One shared timing whose step, end step and length are all 0, and which does not loop.
	 */
	static TransitionTiming DEFAULT_TIMING = new TransitionTiming(0, 0, 0, false);

	protected int step;
	protected int endStep;
	protected int durationMs;
	protected boolean looping;

	TransitionTiming(int step, int endStep, int durationMs, boolean looping) {
		this.step = step;
		this.endStep = endStep;
		this.durationMs = durationMs;
		this.looping = looping;
	}

	/**
	 * Returns step as stored. guard is not read, and endStep, durationMs and looping play no part
	 * here.
	 */
	final int computeStep(byte guard) {
		return step;
	}
}
