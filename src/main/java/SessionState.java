public class SessionState {
	static float spareFloat;
	static IgnoreList ignoreList = new IgnoreList(0, 3);
	static int applyCount;
	static CachedSessionNode cachedNode;
	static GLSprite[] glSprites;
	static byte[] spriteBytes;

	public static void clearStatics(int i) {
		glSprites = null;
		ignoreList = null;
		spriteBytes = null;
		if(i > -95) {
			applySessionState(false, 25, 123, -23, (ArchiveCache2)null, 88, 12, -124L);
		}

		cachedNode = null;
	}

	/**
	 * Sets the shared session fields on every call. loadCounter is always reset to 10000 and the
	 * music state is always set to 1 (a track asked for from archive), whatever the arguments.
	 */
	static final void applySessionState(boolean isMember, int combatLevel, int check, int sessionValue, ArchiveCache2 archive, int displayNameModerat, int broadcastModerat, long displayNameSet) {
		LoadState.loadCounter = 10000;
		SceneState.sessionValue = sessionValue;
		BroadcastSettings.spareCounter = broadcastModerat;
		ModelLoader.activeNode = null;
		MemberSettings.members = isMember;
		ModeratorSettings.displayNameModerator = displayNameModerat;
		IndexCounts.trackArchive = archive;
		++applyCount;
		// A check of -30 or above also clears the session statics.
		if(check >= -30) {
			clearStatics(75);
		}

		CombatSettings.combatLevel = combatLevel;
		GameState.musicState = 1;
		DisplayNameSettings.displayNameSetTime = displayNameSet;
	}
}
