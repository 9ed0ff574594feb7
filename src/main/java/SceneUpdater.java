/**
 * Puts the actors in view into this frame's scene (GLRenderableTileHandler.renderGameScene): the
 * players on screen, then the local NPCs, each with its depth from the camera along the view
 * direction, handed to AnimableUtil.queueAnimable. The tree has no other caller of it, so this is
 * read as the step that fills the scene; not proven.
 */
class SceneUpdater {
	static final void update(int guard) {
		// Angles use a 16384-unit circle, so × π / 8192 turns them into radians: yaw 4096 is π/2.
		double yaw = AudioPan.yawAngle * Math.PI / 8192.0;
		double sin = Math.sin(yaw);
		double cos = Math.cos(yaw);
		// Players come first, then NPCs; a null player slot, or an NPC entry without a linkedNpc,
		// is skipped.
		for (int index = 0; index < ScreenCounter.screenCount; index++) {
			Player player = PlayerStore.players[ScreenList.screenIndicies[index]];
			if (player != null)
				place(player, sin, cos);
		}
		for (int index = 0; index < LayoutState2.localNpcCount; index++) {
			NpcNode node = (NpcNode) NpcTableHolder.npcTable.get(SocketConnector.localNpcIndices[index], true);
			if (node != null && node.linkedNpc != null)
				place(node.linkedNpc, sin, cos);
		}
	}

	private static void place(Actor actor, double sin, double cos) {
		int dx = actor.x - AudioRotation.targetX;
		int dz = actor.z - VisibilityOption.destY;
		// Depth along the view direction (yaw 0 looks along +z), at least 1 as a divisor.
		int depth = (int) (dz * cos - dx * sin);
		actor.depth = depth;
		actor.position = depth;
		// depth and position keep the raw value, which is negative behind the camera, while scale
		// never drops below 1.
		actor.scale = depth > 1 ? depth : 1;
		// The tick it was last put in the scene, which its overlays need (-1 until then, and
		// again after a game reset: GLXVertexBuffer.resetGameState).
		actor.spawnState = Texture3D.tickCounter;
		AnimableUtil.queueAnimable(actor, false, false);
	}
}
