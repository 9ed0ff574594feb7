/** The direction an actor faces, in 1/16384 turns (0 faces south, 4096 west, 8192 north). */
class ActorOrientation {
	/**
	 * Holds one actor's yaw, which applyTurn changes.
	 */
	int yaw;

	final int getAngle(byte check) {
		return yaw;
	}
}
