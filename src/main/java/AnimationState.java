/**
 * A customisation of one placed object (the customise-object zone update): its own models,
 * recolours and retextures, and the id that keeps its built models apart in the model cache.
 * Also holds the audio output settings (sample rate, and state 1 once audio is set up) and the
 * landscape config limit.
 */
class AnimationState {
	/**
	 * Stays 22050 until initAudio stores a new rate; the check there keeps any stored rate within
	 * 8000 to 48000.
	 */
	static int sampleRate = 22050;
	static int state;
	static int configLimit;
	long cacheKey;
	int[] modelIds;
	short[] recolorTo;
	short[] retextureTo;

	AnimationState(long cacheKey, int[] modelIds, short[] recolorTo, short[] retextureTo) {
		this.cacheKey = cacheKey;
		this.modelIds = modelIds;
		this.recolorTo = recolorTo;
		this.retextureTo = retextureTo;
	}

	/** Sets up audio output: the sample rate, stereo or mono, and the mixer thread's priority
	 * (0 for no mixer thread). Mixers can be made once this has run. */
	static final void initAudio(int rate, boolean stereo, int threadPriority) {
		// The check runs first, so a rejected rate throws before anything changes and leaves the
		// old rate, stereo flag and thread setting as they were.
		if (rate < 8000 || rate > 48000)
			throw new IllegalArgumentException();
		sampleRate = rate;
		SoundCachedNode.stereo = stereo;
		Node.threadCount = threadPriority;
		// state becomes 1 only after all three settings are stored.
		state = 1;
	}
}
