/**
 * One request to the SignLink's worker thread and its outcome: status is 0 while pending, 1 on
 * success (result holds what was made: a Thread, a FileOnDisk ...) and 2 on failure.
 */
class CacheTable {
	CacheTable next;
	int type;
	int intArg;
	Object objArg;
	Object objArg2;
	/**
	 * Volatile so a thread polling it sees the worker's update without a lock; result is volatile
	 * for the same reason.
	 */
	volatile int status = 0;
	volatile Object result;
}
