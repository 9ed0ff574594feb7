// Something CacheState.flushCallbacks tells to flush what it holds (Animator.callbacks).
interface Callback {
	/**
	 * Each implementation decides what it drops; the interface itself holds no state.
	 */
	void flush(int guard);
}
