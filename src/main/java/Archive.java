/*
 * Checks an archive index blob against an expected checksum and an optional 64-byte Whirlpool
 * digest, then decompresses it and parses it into tables indexed by group id. The constructor runs
 * both checks before it calls parseHeader, so only data that matched is parsed. parseHeader fills
 * the protected arrays and hash tables in the order the stream stores them. The static members
 * hold shared objects: reset clears several of them and updateNode edits a cached node.
 */
import java.awt.Frame;

public class Archive {

	static Clock2 clock = new Clock2();
	// Texture combiner sources: the stage's own texture and the default (previous stage) source.
	static TextureSource textureSource = new TextureSource();
	static TextureSource defaultSource = new TextureSource();
	// Camera x handed to the native toolkit with the camera vector (CachedNodeTemplate).
	static int cameraX;
	protected int[] groupEntryCounts;
	static int callCount;
	static int reserved;
	protected HashedLookupTable[] fileTables;
	protected int[] fileSlotCounts;
	protected int checksum;
	/**
	 * Per-group file ids; null when a group's ids need no mapping.
	 */
	protected int[][] fileIds;
	protected HashedLookupTable groupTable;
	static int closeState = 0;
	protected int[] groupVersions;
	private byte[] digest;
	static int parseCount;
	protected int validGroupCount;
	/**
	 * Per-group identifier for each file slot, with -1 where no file uses the slot.
	 */
	protected int[][] fileSlotMap;
	protected int groupSlotCount;
	protected int[] groupCrcs;
	protected int formatVersion;
	protected int[] groupIds;
	protected int[] groupKeys;
	protected byte[][] groupDigests;
	static int[] keyBuffer = new int[1];
	static Frame window;
	static BoundedCache cache = new BoundedCache(1, 2);
	static LoginPacketHelper loginHelper = new LoginPacketHelper();
	static float scale;

	private final void parseHeader(byte[] data, byte b) {
		parseCount++;
		Buffer buffer = new Buffer(ActionQueue.decompress(data, 7));
		int version = buffer.readUByte();
		if (version < 5 || version > 6)
			throw new RuntimeException();
		if (version >= 6)
			formatVersion = buffer.readInt(123);
		else
			formatVersion = 0;
		int flags = buffer.readUByte();
		boolean hasIdentifiers = (1 & flags) != 0;
		boolean hasDigests = (flags & 2) != 0;
		validGroupCount = buffer.readUnsignedShort();
		int index = 0;
		groupIds = new int[validGroupCount];
		int gid = -1;
		// group ids are stored as deltas; track the highest id seen
		for (int g = 0; ~validGroupCount < ~g; g++) {
			groupIds[g] = index += buffer.readUnsignedShort();
			if (~gid > ~groupIds[g])
				gid = groupIds[g];
		}
		// With no groups gid stays -1, so the slot count is 0.
		groupSlotCount = 1 + gid;
		if (hasDigests)
			groupDigests = new byte[groupSlotCount][];
		fileIds = new int[groupSlotCount][];
		groupEntryCounts = new int[groupSlotCount];
		groupCrcs = new int[groupSlotCount];
		fileSlotCounts = new int[groupSlotCount];
		groupVersions = new int[groupSlotCount];
		if (hasIdentifiers) {
			groupKeys = new int[groupSlotCount];
			for (int g = 0; groupSlotCount > g; g++)
				groupKeys[g] = -1;
			for (int g = 0; validGroupCount > g; g++)
				groupKeys[groupIds[g]] = buffer.readInt(115);
			groupTable = new HashedLookupTable(groupKeys);
		}
		// The constructor passes -13, so it always reads these sections; each one holds one value
		// per group in groupIds order.
		if (b <= -2) {
			for (int g = 0; ~g > ~validGroupCount; g++) {
				groupCrcs[groupIds[g]] = buffer
						.readInt(113);
			}
			if (hasDigests) {
				for (int g = 0; g < validGroupCount; g++) {
					byte[] digest = new byte[64];
					buffer.readBytes(digest, 0, false, 64);
					groupDigests[groupIds[g]] = digest;
				}
			}
			for (int g = 0; validGroupCount > g; g++)
				groupVersions[groupIds[g]] = buffer
						.readInt(119);
			for (int g = 0; validGroupCount > g; g++)
				groupEntryCounts[groupIds[g]] = buffer.readUnsignedShort();
			for (int g = 0; g < validGroupCount; g++) {
				int groupId = groupIds[g];
				int entryCount = groupEntryCounts[groupId];
				// Delta decoding restarts at 0 for each group's file ids.
				index = 0;
				int t = -1;
				fileIds[groupId] = new int[entryCount];
				for (int e = 0; e < entryCount; e++) {
					index += buffer.readUnsignedShort();
					fileIds[groupId][e] = index;
					if (t < fileIds[groupId][e])
						t = fileIds[groupId][e];
				}
				// Ids 0, 1, 2 give t = 2 and a count of 3, so the mapping is dropped; ids 0, 2, 5
				// give six slots and keep it.
				fileSlotCounts[groupId] = 1 + t;
				// contiguous file ids need no explicit mapping
				if (entryCount == 1 + t)
					fileIds[groupId] = null;
			}
			if (hasIdentifiers) {
				fileSlotMap = new int[1 + gid][];
				fileTables = new HashedLookupTable[1 + gid];
				for (int g = 0; validGroupCount > g; g++) {
					int groupId = groupIds[g];
					int types = groupEntryCounts[groupId];
					fileSlotMap[groupId] = new int[fileSlotCounts[groupId]];
					for (int type = 0; ~fileSlotCounts[groupId] < ~type; type++)
						fileSlotMap[groupId][type] = -1;
					for (int type = 0; ~type > ~types; type++) {
						int identifier;
						// Without a mapping, a file's position is its id.
						if (fileIds[groupId] == null)
							identifier = type;
						else
							identifier = fileIds[groupId][type];
						fileSlotMap[groupId][identifier] = buffer
								.readInt(105);
					}
					fileTables[groupId] = new HashedLookupTable(
							fileSlotMap[groupId]);
				}
			}
		}
	}

	public static void reset(boolean bool) {
		// Later reads of these static fields get null; closeState becomes 12 only when bool is
		// true.
		keyBuffer = null;
		window = null;
		cache = null;
		clock = null;
		loginHelper = null;
		if (bool)
			closeState = 12;
	}

	static final void updateNode(int id, int type, int key, int lazy,
			boolean bool) {
		callCount++;
		CachedNodeKeyed cached = GLDrawableModel.getCachedNode(
				key, 8, -1428737160);
		// The node is marked persistent before its type, id and flags are set; loginHelper is
		// cleared when bool is false.
		cached.markPersistent((byte) -106);
		cached.typeId = id;
		if (bool != true)
			loginHelper = null;
		cached.type = type;
		cached.flagsValue = lazy;
	}

	Archive(byte[] data, int crc, byte[] b) {
		checksum = ChecksumHelper.computeChecksum(data.length, -63, data);
		// Same as crc != checksum; on a mismatch the constructor throws before it parses anything.
		if (~crc != ~checksum)
			throw new RuntimeException();
		if (b != null) {
			if (b.length != 64)
				throw new RuntimeException();
			// The digest is compared byte by byte, and any difference throws.
			digest = AnimableUtil.whirlpoolDigest(data, data.length, -3436, 0);
			for (int i = 0; i < 64; i++)
				if (b[i] != digest[i])
					throw new RuntimeException();
		}
		parseHeader(data, (byte) -13);
	}

}
