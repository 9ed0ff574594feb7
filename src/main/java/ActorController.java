/**
 * Base for controllers that hold a source node and an entity type. updateState ties the two
 * abstract state hooks together: it applies a new state unless getState reports 3 for it. The
 * static helpers work on shared client state. One moves an actor a share of the way toward its
 * target tile and sets its facing. The other removes a name from the parallel ignore-list arrays
 * and queues a remove-ignore packet.
 */
abstract class ActorController {

	static int sequenceNumber = 0;
	protected int entityType;
	static IncomingPacket pendingPacket = new IncomingPacket(135, -1);
	static int moveCount = 0;
	static int updateCount = 0;
	protected Node_Settings sourceNode;
	static int actionCount = 0;
	static int lastAction = 0;
	static boolean enabled = true;
	static int idleCounter = 0;
	// Set when an animable joins a per-plane alpha list (TileAnimables).
	static boolean alphaQueued;
	// Set when a locked camera sees a new frame stamp (GLRenderableTileHandler).
	static boolean needsRefresh;
	// Set after the toolkit is rebound to the canvas (ResourceCache).
	static boolean redrawPending;
	// Display mode for rectangle redraws; -1 after a region reset, 1 draws at the viewport offset.
	static int sortState;

	abstract void applyState(int value, boolean flag);
	
	abstract int getState(int littleSequenceID, int with_related);
	
	/**
	 * Each call covers the gap divided by the ticks left until moveEndCycle, so repeated calls
	 * reach the target on that tick. The target is the centre of the footprint: tile 10 with size
	 * 1 gives 10*512 + 256 = 5376.
	 */
	static final void moveActorTowardTarget(Actor target, int switchValue) {
		moveCount++;
		int distance = -Texture3D.tickCounter + target.moveEndCycle;
		int to_x = target.targetTileX * 512 + 256 * target.getSize((byte) 70);
		int to_z = 512 * target.targetTileY - -(256 * target.getSize((byte) 70));
		if (switchValue != 12288) {
			moveActorTowardTarget(null, -18);
		}
		target.x += (-target.x + to_x) / distance;
		target.moveProgress = 0;
		target.z += (to_z - target.z) / distance;
		// ~d == -1 holds only for d == 0, so directions 0 to 3 map to facings 8192, 12288, 0 and
		// 4096.
		if (~target.moveDirection == -1) {
			target.faceDirection(8192, (byte) 21);
		}
		if (target.moveDirection == 1) {
			target.faceDirection(12288, (byte) 116);
		}
		if (target.moveDirection == 2) {
			target.faceDirection(0, (byte) 14);
		}
		if (target.moveDirection == 3) {
			target.faceDirection(4096, (byte) 31);
		}
	}
	
	/**
	 * Does nothing when the name is null or normalizes to null. Only the first matching entry is
	 * removed, because the method returns right after queuing the packet.
	 */
	static final void removeIgnore(int switchValue, String ignoredPlayerName) {
		actionCount++;
		if (ignoredPlayerName == null) {
			return;
		}
		if (switchValue != 1) {
			lastAction = -47;
		}
		String indexedIgnoredName = NameUtils.normalize(ignoredPlayerName, 0);
		if (indexedIgnoredName == null) {
			return;
		}
		for (int i = 0; i < IgnoreList.ignoreCount; i++) {
			String tmpIgnoredName = CacheLoader.ignoreNames[i];
			// With switchValue 1 this passes 0, the same argument used to normalize the incoming
			// name.
			String indexedTmpIgnoredName = NameUtils.normalize(tmpIgnoredName, switchValue ^ 1);
			if (NameMatcher.matches(ignoredPlayerName, indexedTmpIgnoredName, tmpIgnoredName, 0, indexedIgnoredName)) {
				IgnoreList.ignoreCount--;
				// Shifts all five parallel arrays left by one from the match, so each remaining
				// index still refers to the same ignored player.
				for (int i2 = i; ~i2 > ~IgnoreList.ignoreCount; i2++) {
					CacheLoader.ignoreNames[i2] = CacheLoader.ignoreNames[1 + i2];
					StandardPlane.ignoreDisplayNames[i2] = StandardPlane.ignoreDisplayNames[i2 + 1];
					CameraTileX.ignoreFormerNames[i2] = CameraTileX.ignoreFormerNames[i2 + 1];
					IgnoreRecords.ignoreFormerDisplayNames[i2] = IgnoreRecords.ignoreFormerDisplayNames[i2 + 1];
					SpriteCatalog.ignoreTemporary[i2] = SpriteCatalog.ignoreTemporary[i2 + 1];
				}
				SocialState.ignoreListMode = ClientState.defaultMode;
				SocialNode.changeCount++;
				ServerConnection connection = ConnectionController.getConnection((byte) -32);
				OutgoingPacketNode packet = IndexCounts.createPacket(PacketTypes.removeIgnorePacket, 103, connection.isaacCipher);
				// The packet body is a length byte followed by the name string.
				packet.packetBuffer.writeByte(TextEncoding.lengthOf((byte) -107, ignoredPlayerName));
				packet.packetBuffer.writeString(ignoredPlayerName);
				connection.queuePacket(packet, 124);
				return;
			}
		}
	}

	final void updateState(int newState, byte delay) {
		if (delay <= 125) {
			clearPendingPacket(-109);
		}
		if (getState(newState, -92) != 3) {
			applyState(newState, true);
		}
		updateCount++;
	}

	abstract void reset(byte flag);

	static final void resetDisplay() {	
		DisplayAnimable.applyMode(1, DisplayNode.displayMode);
	}
	
	abstract int initialType(int isChildAware);

	public static void clearPendingPacket(int i) {
		pendingPacket = null;
		if (i >= -67) {
			pendingPacket = null;
		}
	}

	/**
	 * initialType is abstract and runs during this constructor, before any subclass field
	 * initializers, so an override must not rely on them.
	 */
	ActorController(Node_Settings sourceNode) {
		this.sourceNode = sourceNode;
		entityType = initialType(0);
	}

	ActorController(int type, Node_Settings sourceNode) {
		this.sourceNode = sourceNode;
		entityType = type;
	}

}
