/**
 * Holds one map region entry per player index, for indices 0 through 2047.
 */
class GlobalPlayers {
	// Last known region of every player index, filled by PlayerSync.
	static MapRefresher[] refreshers = new MapRefresher[2048];
}
