/**
 * A monitor that cache threads wait on; MovingEntityNode.notifyLocks holds it and wakes them
 * after the caches are aged. Also the holder of the primary one.
 */
class PrimaryLockNode {
	/**
	 * The one shared monitor; the waiters and the waking thread must synchronize on this same
	 * object.
	 */
	static PrimaryLockNode lock = new PrimaryLockNode();

	// The caller holds this monitor. key is the age the caches were just aged by (5); the waiters
	// re-read their state, so it is not passed on.
	final void wake(int key, int guard) {
		// notifyAll wakes every waiting thread. Called without the monitor held, it throws
		// IllegalMonitorStateException.
		notifyAll();
	}
}
