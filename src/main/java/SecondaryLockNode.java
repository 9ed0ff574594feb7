/** Holds the second monitor that MovingEntityNode.notifyLocks wakes. */
class SecondaryLockNode {
	/**
	 * Made once when the class loads; its declared type is PrimaryLockNode.
	 */
	static PrimaryLockNode lock = new PrimaryLockNode();
}
