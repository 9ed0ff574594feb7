public class Node_TvStream extends Node {
	protected boolean closed;
	protected boolean finished;
	protected boolean stopped;
	protected int channelId;
	static ObjectCache cache;
	protected boolean persistent;
	protected int requestId;
	protected StreamPlayer_Video session;
	static int lastIndex;
	static byte[][] byteCache;
	static int pendingIndex;
	static int callCount;
	static Object[] objectCache;
	static int[] bitMasks;

	/**
	 * Removes the first stored entry whose name matches after normalisation and tells the server,
	 * sending the encoded length and then the name. A null name, or one that does not normalise,
	 * changes nothing.
	 */
	static final void removeEntry(int i, String name) {
		callCount++;
		if (name != null) {
			String normalized = NameUtils.normalize(name, i + 29320);
			if (normalized != null) {
				int index = 0;
				if (i != -29320) {
					pendingIndex = -36;
				}
				for (; ~SeekableFile.entryCount < ~index; index++) {
					String encoded = EntityNode_List.entryNames[index];
					String encodedNormalized = NameUtils.normalize(encoded, i ^ 0xffff8d78);
					if (NameMatcher.matches(name, encodedNormalized, encoded, 29320 + i, normalized)) {
						// The count is decremented before shifting, so slot entryCount keeps a
						// stale copy of the old last entry.
						SeekableFile.entryCount--;
						// close the gap left by the removed entry in every parallel array
						for (int j = index; ~j > ~SeekableFile.entryCount; j++) {
							// All six parallel arrays must shift together, or ids, labels and
							// flags would drift away from their names.
							EntityNode_List.entryNames[j] = EntityNode_List.entryNames[1 + j];
							NameTable.entryDisplayNames[j] = NameTable.entryDisplayNames[1 + j];
							IntTable.entryIds[j] = IntTable.entryIds[1 + j];
							Setting_Labels.entryLabels[j] = Setting_Labels.entryLabels[j + 1];
							FlagTable.entryFlags[j] = FlagTable.entryFlags[1 + j];
							Node_Element.entryStates[j] = Node_Element.entryStates[1 + j];
						}
						ListState.lastUpdate = ClientState.defaultMode;
						RequestCounters.removeCount++;
						ServerConnection connection = ConnectionController.getConnection((byte) -32);
						OutgoingPacketNode packet = IndexCounts.createPacket(ClientPacketTypes.removeEntryPacket, 109,
								connection.isaacCipher);
						packet.packetBuffer.writeByte(TextUtil_Length.encodedLength((byte) -104, name));
						packet.packetBuffer.writeString(name);
						connection.queuePacket(packet, 126);
						// Only one entry is removed per call, even if several match.
						break;
					}
				}
			}
		}
	}

	/**
	 * Asks the server to put name on the friends list, which comes back in its lists packet
	 * (CacheLoader.readLists). A name that does not normalise is not sent. The code names no packet
	 * for it: Node_TextureOp_Noise.outgoingPacket, which nothing else sends (the length byte, then
	 * the name, as removeEntry sends it).
	 */
	static final void addEntry(String name) {
		if (NameUtils.normalize(name, 0) == null)
			return;
		ServerConnection connection = ConnectionController.getConnection((byte) -32);
		OutgoingPacketNode packet = IndexCounts.createPacket(Node_TextureOp_Noise.outgoingPacket, 109, connection.isaacCipher);
		packet.packetBuffer.writeByte(TextUtil_Length.encodedLength((byte) -104, name));
		packet.packetBuffer.writeString(name);
		connection.queuePacket(packet, 126);
	}

	/**
	 * Starts a TV session over file 0 of group id of the streamed sounds' archive (an Ogg stream),
	 * heard on both sides (channel 0), the left (1) or the right (2): its request
	 * (RequestTable.requests, which TileFlags.clearNodeByKey ends) and the session
	 * (VideoRegistry.streams, which Node_OggStream.updateTvSessions plays) go under request id id,
	 * after a session already there is ended (TileFlags.clearNodeByKey). False while the file is not at hand (or, before the
	 * archives are loaded, the archive).
	 */
	static final boolean startSession(int id, int channel) {
		byte[] data = WorldUtils.streamedSoundArchive == null ? null : WorldUtils.streamedSoundArchive.getFile(id, 0);
		if (data == null)
			return false;
		TileFlags.clearNodeByKey(99, id);
		Node_StreamRequest request = new Node_StreamRequest();
		request.requestId = id;
		request.stream = new StreamPlayer_Video(data);
		RequestTable.requests.put(0, request, id);
		VideoRegistry.streams.put(0, new Node_TvStream(id, request.stream, channel, false), id);
		return true;
	}

	public static void clearCaches(int i) {
		cache = null;
		// The per-entry caches are cleared only for -19999; the object cache is always dropped.
		if (i == -19999) {
			byteCache = null;
			bitMasks = null;
			objectCache = null;
		}
	}

	Node_TvStream(int requestId, StreamPlayer_Video session, int channelId, boolean persistent) {
		this.requestId = requestId;
		this.session = session;
		this.persistent = persistent;
		this.channelId = channelId;
	}

	static {
		bitMasks = new int[] { 1, 2, 4, 8 };
		pendingIndex = 0;
		lastIndex = -1;
	}
}
