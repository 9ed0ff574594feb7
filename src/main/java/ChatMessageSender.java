/**
 * Builds and queues chat-related packets through ConnectionController's connection, and runs a few
 * scene checks, keeping static call counters. sendPrivateMessage checks a name against two pairs
 * of name lists and the local player before it queues PlatformState.addNamePacket, and reports
 * each refusal as a chat line through MobileCachedNode.addMessage. isAllowedAt and
 * hasInteractables test a tile and the scene objects at a position. Every packet sender keeps one
 * order: get the connection, create the packet with its cipher, write the length byte, write the
 * body, then queue it.
 */
public class ChatMessageSender implements Enumerated {
	// The archive last made current by ResetManager.setCurrentSurface.
	static ArchiveCache2 currentSurface;
	static ArchiveCache2 archiveCache;
	/**
	 * Call counters: toString, isAllowedAt, hasInteractables and sendPrivateMessage bump
	 * toStringCount, checkCount, commandCount and sendCount; none of them is read in this class.
	 */
	static int toStringCount;
	static int checkCount;
	static int unusedCounter;
	static int commandCount;
	static int sendCount;
	static int[] sizes = new int[]{16, 32, 64, 128};
	protected int ringIndex;
	static Class interfaceClass;

	@Override
	public final String toString() {
		toStringCount++;
		// Throws on every call after counting it, so string concatenation or logging of an
		// instance fails here.
		throw new IllegalStateException();
	}

	/**
	 * Drops the static size table and the archive cache; a check other than 1 also calls
	 * sendPrivateMessage with a null name, which only bumps sendCount.
	 */
	public static void shutdown(int check) {
		sizes = null;
		if (check != 1) {
			sendPrivateMessage(true, null, true);
		}
		archiveCache = null;
	}

	/**
	 * Queues PlatformState.addNamePacket for sender unless a rule refuses it, and each refusal
	 * shows a chat line. Nothing happens unless unused2 is true and sender is non-null. At 100 or
	 * more in IgnoreList.ignoreCount the list-full text is shown. A sender equal to a listed name
	 * or a former name in either list, or to the local player's own name, is also refused.
	 */
	static final void sendPrivateMessage(boolean unused, String sender, boolean unused2) {
		sendCount++;
		if (unused2 && sender != null) {
			if (IgnoreList.ignoreCount >= 100) {
				MobileCachedNode.addMessage(4, 0, (LocalizedText.listFull.get(LanguageSettings.collator, 120)));
			} else {
				// Both sides are compared after NameUtils.normalize; a sender that does not
				// normalise is dropped without any message.
				String normalizedSender = NameUtils.normalize(sender, 0);
				if (normalizedSender != null) {
					// ~count < ~j is j < count, so this walks the first IgnoreList.ignoreCount
					// slots of CacheLoader.ignoreNames and CameraTileX.ignoreFormerNames in step;
					// the next loop uses the same form with SeekableFile.entryCount.
					for (int j = 0; ~IgnoreList.ignoreCount < ~j; j++) {
						String normalizedIgnore = NameUtils.normalize(CacheLoader.ignoreNames[j], 0);
						if (normalizedIgnore != null && normalizedIgnore.equals(normalizedSender)) {
							MobileCachedNode.addMessage(4, 0, sender + (LocalizedText.alreadyInList.get(LanguageSettings.collator, 114)));
							return;
						}
						if (CameraTileX.ignoreFormerNames[j] != null) {
							normalizedIgnore = NameUtils.normalize(CameraTileX.ignoreFormerNames[j], 0);
							if (normalizedIgnore != null && normalizedIgnore.equals(normalizedSender)) {
								MobileCachedNode.addMessage(4, 0, sender + (LocalizedText.alreadyInList.get(LanguageSettings.collator, 92)));
								return;
							}
						}
					}
					// This second pair is EntityNode_List.entryNames with
					// SpriteSetLoader.previousNames; a match here shows the text framed by
					// removePrefix and removeSuffix instead of alreadyInList.
					for (int j = 0; ~j > ~SeekableFile.entryCount; j++) {
						String normalizedIgnore = NameUtils.normalize(EntityNode_List.entryNames[j], 0);
						if (normalizedIgnore != null && normalizedIgnore.equals(normalizedSender)) {
							MobileCachedNode.addMessage(4, 0, (LocalizedText.removePrefix.get(LanguageSettings.collator, 91)) + sender + (LocalizedText.removeSuffix.get(LanguageSettings.collator, 112)));
							return;
						}
						if (SpriteSetLoader.previousNames[j] != null) {
							normalizedIgnore = NameUtils.normalize(SpriteSetLoader.previousNames[j], 0);
							if (normalizedIgnore != null && normalizedIgnore.equals(normalizedSender)) {
								MobileCachedNode.addMessage(4, 0, (LocalizedText.removePrefix.get(LanguageSettings.collator, 95)) + sender + (LocalizedText.removeSuffix.get(LanguageSettings.collator, 115)));
								return;
							}
						}
					}
					// Checked only after both lists pass, so a name that is listed and is also the
					// player's own gets the list message.
					if (NameUtils.normalize(Texture.localPlayer.displayName, 0).equals(normalizedSender)) {
						MobileCachedNode.addMessage(4, 0, LocalizedText.cannotAddSelf.get(LanguageSettings.collator, 93));
					} else {
						ClientSession.sessionCount++;
						ServerConnection connection = ConnectionController.getConnection((byte) -32);
						OutgoingPacketNode packet = IndexCounts.createPacket(PlatformState.addNamePacket, 96, connection.isaacCipher);
						// The length byte is one more than the encoded name, covering the flag
						// byte written after the name.
						packet.packetBuffer.writeByte(StringUtils.getEncodedLength((byte) -97, sender) + 1);
						packet.packetBuffer.writeString(sender);
						// The first parameter is what goes out as this last byte: 1 for true, 0
						// for false.
						packet.packetBuffer.writeByte(unused ? 1 : 0);
						connection.queuePacket(packet, 115);
					}
				}
			}
		}
	}

	/**
	 * A public chat line: the server shows it over the local player's head and in the chat (the
	 * player update's text block, RenderableTileHandler.readPlayerUpdate). The code names no
	 * packet for it: BitPackedFlags.varLengthPacket, which nothing else sends (the length byte,
	 * then the text, at most 80 characters). An empty line is not sent.
	 */
	static final void sendChat(String text) {
		if (text.length() == 0)
			return;
		if (text.length() > 80)
			text = text.substring(0, 80);
		ServerConnection connection = ConnectionController.getConnection((byte) -32);
		OutgoingPacketNode packet = IndexCounts.createPacket(BitPackedFlags.varLengthPacket, 96, connection.isaacCipher);
		packet.packetBuffer.writeByte(StringUtils.getEncodedLength((byte) -97, text));
		packet.packetBuffer.writeString(text);
		connection.queuePacket(packet, 115);
	}

	/**
	 * A private message to name. The code names no packet for it: RequestCachedNode.outgoing,
	 * which nothing else sends (the length byte, the name, then the text, at most 80 characters).
	 * A name that does not normalise, or an empty text, is not sent.
	 */
	static final void sendMessage(String name, String text) {
		if (NameUtils.normalize(name, 0) == null || text.length() == 0)
			return;
		if (text.length() > 80)
			text = text.substring(0, 80);
		ServerConnection connection = ConnectionController.getConnection((byte) -32);
		OutgoingPacketNode packet = IndexCounts.createPacket(RequestCachedNode.outgoing, 96, connection.isaacCipher);
		packet.packetBuffer.writeByte(StringUtils.getEncodedLength((byte) -97, name) + StringUtils.getEncodedLength((byte) -97, text));
		packet.packetBuffer.writeString(name);
		packet.packetBuffer.writeString(text);
		connection.queuePacket(packet, 115);
	}

	/**
	 * True when either test passes; hasVisibleFlag takes y before x. A check other than 4 first
	 * calls sendPrivateMessage with a null name, which only bumps sendCount.
	 */
	static final boolean isAllowedAt(int check, int x, int y) {
		if (check != 4) {
			sendPrivateMessage(false, null, true);
		}
		checkCount++;
		if (!LayoutState.checkTile(x, y, 11760) && !FlagCache.hasVisibleFlag((byte) -40, y, x)) {
			return false;
		}
		return true;
	}

	/**
	 * ANDs the readiness of each SceneObject found by three lookups at (x, z, y), so the result is
	 * true when none is found and false if any found object is not ready; getAnimableAt runs twice
	 * with the same arguments. runCheck adds a call to isAllowedAt whose result is dropped.
	 */
	static final boolean hasInteractables(int z, int y, int x, boolean runCheck) {
		commandCount++;
		if (runCheck) {
			isAllowedAt(61, 38, -87);
		}
		boolean result = true;
		SceneObject model = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(x, z, y);
		if (model != null) {
			result &= LoginSender.isModelReady(7, model);
		}
		// The SceneObject class is looked up once and cached in interfaceClass.
		model = (SceneObject) AnimationCache.get(x, z, y, (interfaceClass == null ? (interfaceClass = loadClass("SceneObject")) : interfaceClass));
		if (model != null) {
			result &= LoginSender.isModelReady(7, model);
		}
		model = (SceneObject) ProducingGraphicsBuffer.getAnimableAt(x, z, y);
		if (model != null) {
			result &= LoginSender.isModelReady(7, model);
		}
		return result;
	}

	/**
	 * The string is ignored; only the index is kept.
	 */
	ChatMessageSender(String unused, int index) {
		ringIndex = index;
	}

	/**
	 * A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError with it as the
	 * cause, so the inline lookup in hasInteractables needs no try block.
	 */
	static Class loadClass(String name) {
		try {
			Class clazz = Class.forName(name);
			return clazz;
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
