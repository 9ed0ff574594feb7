/**
 * A record of ClientTables.nodeTable (CacheEntry.getCachedNode); also the camera's look segment.
 */
class NodeRecord extends Node {
	/**
	 * Static, so a single value is shared by every NodeRecord; it is 0 at start.
	 */
	static int lookSegment;
}
