/**
 * Shared scene values, session values and a music track group, plus a reset that empties the
 * projectile, mobile and object animation collections of the last session.
 */
class SceneState {
	// Archive group of the music track to load (BitPackedFlags); -1 for none (ResourceNodeHeap.resetPlayState).
	static int trackGroupId = -1;
	// Set when the occlusion quads change (CameraController), so the new quad list is picked up.
	static boolean quadsDirty;
	// Scene value of the last MapRegionCache.setRegionState call.
	static int sceneValue;
	// Session value of the last SessionState.applySessionState call.
	static int sessionValue;

	// Called by GLXVertexBuffer.resetGameState after the players and NPCs are dropped: the zone
	// packets' projectiles and spot graphics of the old session go too (the reading of the name).
	static final void reset(int guard) {
		// The three fields are not reassigned, so anything holding these same list objects sees
		// them emptied.
		ProjectileRegistry.projectiles.clearList((byte) -79);
		MobileCache.mobiles.clearList((byte) -79);
		ObjectAnimationNode.animations.clear(0);
	}
}
