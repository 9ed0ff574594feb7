/**
 * key keeps the type value in its top 8 bits and the key bits below them.
 */
public class CachedNodeKeyed extends CachedNode {
	static int callCountA;
	static long emptyKey = -1L;
	static int callCountB;
	static int resetCount;
	protected int flagsValue;
	protected int type;
	static int keyCount;
	static int markCount;
	static int sendCount;

	protected int typeId;
	static int typeIdCount;
	protected String label;
	static int clipCount;

	/**
	 * With b of 83 or more, returns timestamp with the sign bit cleared, which is the time part
	 * without the flag that markPersistent sets; below 83 it returns 124.
	 */
	final long getKey(byte b) {
		if (b < 83)
			return 124L;
		keyCount++;
		return timestamp & 0x7fffffffffffffffL;
	}

	/**
	 * Only the first on-screen match other than the local player is used, and names are compared
	 * ignoring case. Types 1, 4, 5, 6, 7 and 9 each pick their own packet, which carries the
	 * player's entry from screenIndices.
	 */
	static final void sendFriendPacket(String username, int type, byte pad) {
		sendCount++;
		boolean found = false;
		int screen = -99 / ((44 - pad) / 35);
		int[] screenIndices = ScreenList.screenIndicies;
		for (int n = 0; n < ScreenCounter.screenCount; n++) {
			Player player = PlayerStore.players[screenIndices[n]];
			if (player != null && player != Texture.localPlayer && player.displayName != null
					&& player.displayName.equalsIgnoreCase(username)) {
				OutgoingPacket packetId = null;
				if (type == 1)
					packetId = AnimableActions.playerActionPacket1;
				else if (type == 4)
					packetId = PlayerActionPackets.playerActionPacket4;
				else if (type == 5)
					packetId = NodeActions.playerActionPacket5;
				else if (type == 6)
					packetId = ActionPackets.playerActionPacket6;
				else if (type == 7)
					packetId = UiTextRenderer.outgoingPacket;
				else if (type == 9)
					packetId = PlayerActionPackets.playerActionPacket9;
				// found is set before the packet check, so a match with an unmapped type such as 2
				// sends nothing and also shows no message.
				found = true;
				if (packetId != null) {
					PacketStats.sentCount++;
					OutgoingPacketNode node = IndexCounts.createPacket(packetId, 106, SessionHandler.connection.isaacCipher);
					node.packetBuffer.writeLEShortChecked(false, screenIndices[n]);
					node.packetBuffer.writeByte(0);
					SessionHandler.connection.queuePacket(node, 116);
				}
				break;
			}
		}
		if (!found) {
			MobileCachedNode.addMessage(4, 0,
					new StringBuilder(String.valueOf(LocalizedText.playerNotFound.get(LanguageSettings.collator, 103)))
							.append(username).toString());
		}
	}

	final void setExpiry(int b) {
		callCountB++;
		// Keeps only the top bit and stores Clock.now plus 500 below it; e.g. with the flag set
		// and a clock of 1000 the result is Long.MIN_VALUE | 1500, which getKey reads back as
		// 1500.
		timestamp = timestamp & Long.MIN_VALUE | Clock.now(14080) + 500L;
		FetchCacheB.queue.add(this, true);
		if (b != 4)
			this.label = null;
	}

	final void markPersistent(byte b) {
		markCount++;
		timestamp |= Long.MIN_VALUE;
		if (b > -96)
			type = 73;
		// getKey strips the flag just set, so the node joins PersistentQueue only while its time
		// part is zero.
		if (getKey((byte) 109) == 0L)
			PersistentQueue.queue.add(this, true);
	}

	final long getLowBits(byte b) {
		callCountA++;
		int pad = -18 / ((b - 53) / 59);
		return key & 0xffffffffffffffL;
	}

	/**
	 * Either clamps the span entries down to the interpolated value or tests
	 * whether every entry stays within it.
	 */
	static final boolean isSpanClear(int count, int index, int[] spans, int end, int threshold, int value, int from,
			int stride) {
		if (from < 0) {
			from = 0;
		}
		clipCount++;
		if (threshold < 108) {
			return true;
		}
		if (end > ClipStride.stride) {
			end = ClipStride.stride;
		}
		if (from >= end) {
			return true;
		}
		// value starts at the entry for slot from and steps by stride per slot; index starts one
		// early because each access pre-increments. E.g. from 0 and end 6 give one unrolled group
		// of four plus a remainder of 2.
		value += stride * from;
		count = end - from >> 2;
		index += from - 1;
		// In this branch each slot above its value is lowered to that value, and the result is
		// always true.
		if (ItemModelBuilder.getCalls == 1) {
			NodeSpanStats.spanCount += count;
			while (--count >= 0) {
				index++;
				if (spans[index] > value)
					spans[index] = value;
				value += stride;
				index++;
				if (value < spans[index])
					spans[index] = value;
				value += stride;
				index++;
				if (spans[index] > value)
					spans[index] = value;
				value += stride;
				index++;
				// ~a < ~b is the same test as a > b, since bitwise not reverses the order.
				if (~spans[index] < ~value)
					spans[index] = value;
				value += stride;
			}
			count = 3 & -from + end;
			for (; ~count < -1; count--) {
				index++;
				if (~spans[index] < ~value)
					spans[index] = value;
				value += stride;
			}
			return true;
		}
		// Otherwise nothing is written, and false comes back at the first slot that is above its
		// value minus 38400.
		value -= 38400;
		while (--count >= 0) {
			index++;
			if (spans[index] > value)
				return false;
			value += stride;
			index++;
			if (~spans[index] < ~value)
				return false;
			value += stride;
			index++;
			if (~value > ~spans[index])
				return false;
			value += stride;
			index++;
			if (value < spans[index])
				return false;
			value += stride;
		}
		count = 3 & end + -from;
		while (--count >= 0) {
			index++;
			if (~value > ~spans[index])
				return false;
			value += stride;
		}
		return true;
	}

	final int getTypeId(byte b) {
		if (b != -91)
			return -51;
		typeIdCount++;
		return (int) (key >>> 56 & 0xffL);
	}

	static final void resetSceneState(boolean full) {
		for (int index = 0; index < 5; index++) {
			InputFlags.flags[index] = false;
		}
		resetCount++;
		Node.currentYaw = AudioPan.yawAngle;
		NodeCamera.cameraPitch = 0;
		IdleState.idleCount = Clock2.ticks;
		NodeOffset.lastOffset = StandardDrawableModel.pitchAngle;
		CameraReset.resetX = -1;
		CameraReset2.resetY = -1;
		if (full) {
			ToneSynthesizerSimple.stateMode = 5;
			CameraTarget.currentY = AudioListener.targetY;
			NodeTarget.currentX = AudioRotation.targetX;
			CameraYawBase.yawSpeed = 0;
			TargetState.currentZ = VisibilityOption.destY;
			TargetResetX.value = -1;
			TargetResetY.value = -1;
		}
	}

	CachedNodeKeyed(int typeValue, long keyBits) {
		// The type sits in bits 56 to 63, so typeValue must be 0..255 and keyBits must fit in 56
		// bits for getTypeId and getLowBits to split them apart; e.g. type 3 and key 0x1234 give
		// 0x0300000000001234.
		key = keyBits | (long) typeValue << 56;
	}
}
