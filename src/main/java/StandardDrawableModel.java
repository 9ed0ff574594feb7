/**
 * Holds the camera pitch and a packet descriptor, and checks a name against the friends list,
 * including each friend's former name.
 */
class StandardDrawableModel {
	// Camera pitch, 0..16383 around the circle; the view keeps it within 1024..3072.
	static int pitchAngle;
	// The opcode is the slot in PacketRegistry.buildPacketTable. No handler reads this packet under
	// this name, so its size is not known from the code: -2 (a two-byte length prefix) reads any body.
	static IncomingPacket incomingPacket = new IncomingPacket(115, -2);

	/**
	 * Whether the name is on the friends list, under its current or former name. Names are
	 * compared in their normalised form.
	 */
	static final boolean matchesFilter(String name, byte guard) {
		String normalized = NameUtils.normalize(name, 0);
		// A name that normalises to null matches nothing, so it is never treated as a friend.
		if (normalized == null)
			return false;
		for (int index = 0; index < SeekableFile.entryCount; index++) {
			String friend = NameUtils.normalize(EntityNode_List.entryNames[index], 0);
			if (friend != null && friend.equals(normalized))
				return true;
			// A former name is checked only where one is recorded. previousNames runs in step with
			// entryNames by index.
			if (SpriteSetLoader.previousNames[index] != null) {
				friend = NameUtils.normalize(SpriteSetLoader.previousNames[index], 0);
				if (friend != null && friend.equals(normalized))
					return true;
			}
		}
		return false;
	}
}
