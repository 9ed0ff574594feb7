/**
 * The mixer thread: keeps both output slots (0 and 1) fed every 10 ms until stopped.
 */
class SoundMixerHolder implements Runnable {
	SoundMixer[] mixers = new SoundMixer[2];
	SignLink signLink;
	/**
	 * Declared volatile so that a stop set from another thread is seen on the loop's next pass.
	 */
	volatile boolean stopped;

	public final void run() {
		while (!stopped) {
			for (int slot = 0; slot < mixers.length; slot++) {
				SoundMixer mixer = mixers[slot];
				if (mixer != null)
					mixer.process();
			}
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once, like stopped, without another process
				// pass.
				return;
			}
		}
	}
}
