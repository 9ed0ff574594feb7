/**
 * Holds one static call that clears the targeting flag.
 */
class ActorController_Targeting {
	// Leaves targeting mode (item or spell use) once the target was clicked or not found.
	static final void endTargeting(int unused) {
		ThreadedStreamBuffer.targeting = false;
	}
}
