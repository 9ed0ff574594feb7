/**
 * Gives a millisecond clock that never runs backwards. Being synchronized keeps lastTime and
 * offset consistent across threads.
 */
class Clock {
	// Last system time read, and the amount added to make up for the system clock stepping back.
	private static long lastTime;
	private static long offset;

	/**
	 * Milliseconds of the system clock, never going backwards: a step back of the system clock
	 * is added to the offset so that time only stands still.
	 */
	static final synchronized long now(int unused) {
		long time = System.currentTimeMillis();
		if (time < lastTime)
			offset += lastTime - time;
		lastTime = time;
		return time + offset;
	}
}
