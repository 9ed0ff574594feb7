/**
 * Caches an archive's groups on two levels: entries holds each group's packed bytes as read from
 * entryPool, and groupEntries holds the single files unpacked from them. Nearly every method first
 * calls ensureInitialized, which fetches the archive index from the pool on first use, sizes both
 * arrays from it, and reports failure while the index is not yet available. getFile and
 * getFileWithKeys reach a file through unpackFile, which decodes, optionally XTEA-decrypts and
 * decompresses a group and splits it into files, calling loadEntry first when the packed bytes are
 * missing. Name lookups lower-case the name, hash it with StringHash and resolve it through the
 * index's hash tables. discardMode, fixed at construction, decides how much unpacked data survives
 * a read.
 */
public class ArchiveCache2 {
	/**
	 * When true, entries keeps the bytes exactly as the pool returns them and unpackFile drops
	 * them once unpacked; when false they are stored through ArrayUtils.wrap.
	 */
	private boolean rawEntries;
	private EntityPool entryPool;
	/**
	 * Packed data per group id, created with groupSlotCount slots by ensureInitialized.
	 */
	private Object[] entries;
	/**
	 * Unpacked files per group, each inner array indexed by file id and sized by fileSlotCounts of
	 * that group.
	 */
	private Object[][] groupEntries;
	private Archive archive = null;
	/**
	 * 0 keeps unpacked files, 1 drops a file after it is read, 2 unpacks only the requested file
	 * and drops the group after the read.
	 */
	protected int discardMode;

	/**
	 * The first argument is range-checked as the file and the third as the group, so index selects
	 * the group here; true means the file is unpacked or at least its group's packed bytes are
	 * present.
	 */
	final boolean ensureLoaded(int group, int amount, int index) {
		checkCount++;
		if (!isValidIndex(group, index, true)) {
			return false;
		}
		if (groupEntries[index] == null || groupEntries[index][group] == null) {
			if (entries[index] != null) {
				return true;
			}
			// With amount 100 the XOR yields -1 (0x64 ^ 0xffffff9b = 0xffffffff), so loadEntry
			// skips its requestByName call.
			loadEntry(index, amount ^ 0xffffff9b);
			if (amount == 100) {

			} else {
				loadEntry(85, -4);
			}
			if (entries[index] != null) {
				return true;
			}
			return false;

		}

		return true;
	}

	private final void loadEntry(int group, int check) {
		loadCount++;
		// Stores whatever the pool returns, so a group the pool cannot supply yet leaves the slot
		// unchanged for callers to test against null.
		if (!rawEntries) {
			entries[group] = ArrayUtils.wrap(false, entryPool.readBytes(group, (byte) -97), 0);
		} else {
			entries[group] = entryPool.readBytes(group, (byte) -97);
		}
		if (check != -1) {
			requestByName(null, (byte) 98);
		}
	}

	final int[] getFileIds(byte check, int group) {
		// The result is unused, but the division throws ArithmeticException when check is from 19
		// to 83, because (51 - check) / 33 is then zero.
		int ignored = -6 % ((51 - check) / 33);
		groupSizeCount++;
		if (!isValidFileIndex(group, -1995)) {
			return null;
		}
		int[] ids = archive.fileIds[group];
		// A null id list means ids run densely, so the identity list 0..n-1 is built, for example
		// [0, 1, 2] for a group with three files.
		if (ids == null) {
			ids = new int[archive.groupEntryCounts[group]];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = i;
			}
			return ids;
		}
		return ids;
	}

	/**
	 * Each group that has files counts 100, a loaded group adds 100 and others add the pool's own
	 * percentage; two such groups, one loaded and one at 40, give 140 * 100 / 200 = 70.
	 */
	final int getPercentComplete(boolean flag) {
		percentCount++;
		if (!ensureInitialized(127)) {
			return 0;
		}
		int total = 0;
		int loaded = 0;
		for (int group = 0; group < entries.length; group++) {
			if (archive.groupEntryCounts[group] > 0) {
				total += 100;
				loaded += getGroupPercent(group, -10565);
			}
		}
		// ~total == -1 means total is zero, so an archive with no non-empty group reports 100
		// instead of dividing by zero.
		if (~total == -1) {
			return 100;
		} else {
			if (flag) {
				lastPercent = -82;
			}
			int percent = loaded * 100 / total;
			return percent;
		}
	}

	/**
	 * Returns the slot count, the size of the group's file array, which can exceed the number of
	 * files when ids are sparse.
	 */
	final int getFileCount(byte check, int group) {
		fileCountCalls++;
		if (!isValidFileIndex(group, -1995)) {
			return 0;
		}
		if (check != -82) {
			isValidFileIndex(67, 83);
		}
		return archive.fileSlotCounts[group];
	}

	final int getGroupId(String name, byte check) {
		if (check <= 35) {
			lastLookup = -78;
		}
		groupIdCount++;
		if (!ensureInitialized(124)) {
			return -1;
		}
		name = name.toLowerCase();
		// findValue resolves the hash to a group id; an unknown name is turned into -1 by the
		// range check below rather than by the lookup.
		int group = archive.groupTable.findValue(StringHash.hash(true, name), -86);
		if (!isValidFileIndex(group, -1995)) {
			return -1;
		}
		return group;
	}

	/**
	 * Looks only at packed group data, loading it if missing; it does not unpack files.
	 */
	final boolean hasFile(int group, int check) {
		hasNameCount++;
		if (!isValidFileIndex(group, -1995)) {
			return false;
		}
		if (check != 2838) {
			hasGroupName(null, false);
		}
		if (entries[group] != null) {
			return true;
		}
		loadEntry(group, -1);
		if (entries[group] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Both branches delegate to ensureFileLoadedByName, which lower-cases and hashes the names and
	 * ends in ensureLoaded.
	 */
	final boolean loadGroupByName(String name, boolean keep) {
		loadByNameCount++;
		if (!keep) {
			entries = null;
		}
		int group = getGroupId("", (byte) 113);
		if (group != -1) {
			return ensureFileLoadedByName("", name, keep);
		}
		return ensureFileLoadedByName(name, "", true);
	}

	/**
	 * In an archive with a single group, id names a file of group 0; otherwise id names a group
	 * that must have exactly one file slot, whose file 0 is loaded, and any other group shape
	 * throws RuntimeException.
	 */
	final boolean ensureGroupLoaded(int id, byte check) {
		groupLoadCount++;
		if (!ensureInitialized(124)) {
			return false;
		}
		if (archive.fileSlotCounts.length == 1) {
			return ensureLoaded(id, 100, 0);
		}
		if (check <= 80) {
			nodeList = null;
		}
		if (!isValidFileIndex(id, -1995)) {
			return false;
		}
		if (archive.fileSlotCounts[id] == 1) {
			return ensureLoaded(0, 100, id);
		}
		throw new RuntimeException();
	}

	/**
	 * Only the unpacked files are dropped; the packed bytes in entries stay, so the group can be
	 * unpacked again without a pool read.
	 */
	final void releaseGroup(int group, boolean flag) {
		if (!flag) {
			ensureLoaded(34, 104, -126);
		}
		releaseCount++;
		if (isValidFileIndex(group, -1995) && groupEntries != null) {
			groupEntries[group] = null;
		}
	}

	private final boolean isValidIndex(int file, int group, boolean flag) {
		if (!flag) {
			isValidIndex(-41, -111, true);
		}
		rangeCheckCount++;
		if (!ensureInitialized(122)) {
			return false;
		}
		// The complemented comparisons mean group < fileSlotCounts.length and file <
		// fileSlotCounts[group].
		if (group >= 0 && file >= 0 && ~group > ~archive.fileSlotCounts.length && ~archive.fileSlotCounts[group] < ~file) {
			return true;
		}
		// In debug mode a bad pair throws with the message "group,file" instead of returning
		// false.
		if (Config.debugMode) {
			throw (new IllegalArgumentException(group + "," + file));
		}
		return false;
	}

	/**
	 * Drops packed data only; files already unpacked in groupEntries remain readable.
	 */
	final void clearLoadedFiles(byte check) {
		if (check > -52) {
			loadEntry(-91, 8);
		}
		if (entries != null) {
			for (int i = 0; entries.length > i; i++) {
				entries[i] = null;
			}
		}
		clearLoadedCount++;
	}

	final boolean ensureAllLoaded(byte check) {
		allLoadedCount++;
		if (!ensureInitialized(124)) {
			return false;
		}
		boolean complete = true;
		if (check <= 14) {
			lastLookup = -7;
		}
		// ~length < ~i means i < length, so this walks every group id listed in the index and
		// tries to load the missing ones.
		for (int i = 0; ~archive.groupIds.length < ~i; i++) {
			int group = archive.groupIds[i];
			if (entries[group] == null) {
				loadEntry(group, -1);
				// A still-null slot means the pool could not supply the group yet; the loop
				// continues so the remaining groups are still requested.
				if (entries[group] == null) {
					complete = false;
				}
			}
		}
		return complete;
	}

	/**
	 * Name lookups later read groupTable and fileTables without a null check, so name-based
	 * methods cannot be used after the matching tables are cleared here.
	 */
	final void clearNames(boolean clearFileNames, int check, boolean clearGroupNames) {
		clearNamesCount++;
		if (ensureInitialized(123)) {
			if (clearGroupNames) {
				archive.groupKeys = null;
				archive.groupTable = null;
			}
			if (clearFileNames) {
				archive.fileTables = null;
				archive.fileSlotMap = null;
			}
			if (check <= 52) {
				getFileWithKeys(-115, -32, null);
			}
		}
	}

	/**
	 * Only check -1 gives the real group count; any other value returns 12 at once, and -1 is
	 * returned while the index is not loaded.
	 */
	final int getGroupCount(int check) {
		groupCountCalls++;
		if (check != -1) {
			return 12;
		}
		if (!ensureInitialized(122)) {
			return -1;
		}
		return archive.fileSlotCounts.length;
	}

	final boolean hasGroup(String name, int check) {
		hasGroupCount++;
		if (check != 29704) {
			nodeList = null;
		}
		if (!ensureInitialized(122)) {
			return false;
		}
		name = name.toLowerCase();
		// With the expected check 29704 the second argument becomes -53; the id found is then
		// validated and its packed data loaded by hasFile.
		int group = archive.groupTable.findValue(StringHash.hash(true, name), check - 29757);
		return hasFile(group, 2838);
	}

	/**
	 * Values below 121 fail at once without touching the pool; otherwise the index is fetched only
	 * once and a null result leaves archive null so the next call tries again.
	 */
	private final boolean ensureInitialized(int check) {
		initCount++;
		if (check < 121) {
			return false;
		}
		if (archive == null) {
			archive = entryPool.getArchive(79);
			if (archive == null) {
				return false;
			}
			// Both arrays are sized from groupSlotCount, so every group id that passes the range
			// checks indexes them directly.
			entries = new Object[archive.groupSlotCount];
			groupEntries = new Object[archive.groupSlotCount][];
		}
		return true;
	}

	final boolean hasGroupName(String name, boolean flag) {
		hasNameCount2++;
		if (!ensureInitialized(127)) {
			return false;
		}
		name = name.toLowerCase();
		int group = archive.groupTable.findValue(StringHash.hash(flag, name), -36);
		// ~group > -1 means group < 0, so any non-negative id counts as found without a bounds
		// check.
		if (~group > -1) {
			return false;
		}
		return true;
	}

	final int getPercentCompleteByName(byte check, String name) {
		// check values up to 22 return -56 without any lookup.
		if (check <= 22) {
			return -56;
		}
		progressByNameCount++;
		if (!ensureInitialized(125)) {
			return 0;
		}
		name = name.toLowerCase();
		int group = archive.groupTable.findValue(StringHash.hash(true, name), -64);
		return getGroupPercent(group, -10565);
	}

	final int findGroupIndex(byte check, int hash) {
		findCount++;
		if (!ensureInitialized(126)) {
			return -1;
		}
		// The result is unused, but the division throws ArithmeticException when check is from -75
		// to 33, because (check + 21) / 55 is then zero.
		int ignored = -114 % ((check - -21) / 55);
		int group = archive.groupTable.findValue(hash, -85);
		if (!isValidFileIndex(group, -1995)) {
			return -1;
		}
		return group;
	}

	private final int getGroupPercent(int group, int check) {
		groupProgressCount++;
		if (!isValidFileIndex(group, -1995)) {
			return 0;
		}
		if (check != -10565) {
			requestGroup((byte) 30, -12);
		}
		if (entries[group] != null) {
			return 100;
		}
		// The offset makes the second argument 125 for the expected check of -10565.
		return entryPool.lookupIndex(group, check + 10690);
	}

	/**
	 * The unpacked file is read first; if the group cannot be unpacked from cached packed data,
	 * loadEntry reads it from the pool and unpacking is tried once more, giving null if that also
	 * fails.
	 */
	final byte[] getFileWithKeys(int group, int file, int[] keys) {
		if (!isValidIndex(file, group, true)) {
			return null;
		}
		if (groupEntries[group] == null || groupEntries[group][file] == null) {
			boolean unpacked = unpackFile(keys, -1, file, group);
			if (!unpacked) {
				loadEntry(group, -1);
				unpacked = unpackFile(keys, -1, file, group);
				if (!unpacked) {
					return null;
				}
			}
		}
		byte[] data = Compression.decode(103, false, groupEntries[group][file]);
		// Mode 1 frees the file just read and, for a one-slot group, the whole array; mode 2 frees
		// the group's array; mode 0 keeps everything.
		if (discardMode != 1) {
			if (discardMode == 2) {
				groupEntries[group] = null;
			}
		} else {
			groupEntries[group][file] = null;
			if (archive.fileSlotCounts[group] == 1) {
				groupEntries[group] = null;
			}
		}
		return data;
	}

	/**
	 * Returns false only when the group is invalid or its packed bytes are absent; if every file
	 * of the group is already unpacked it returns true without decoding.
	 */
	private final boolean unpackFile(int[] keys, int check, int file, int group) {
		unpackCount++;
		if (!isValidFileIndex(group, -1995)) {
			return false;
		}
		if (entries[group] == null) {
			return false;
		}
		int fileCount = archive.groupEntryCounts[group];
		int[] ids = archive.fileIds[group];
		if (groupEntries[group] == null) {
			groupEntries[group] = new Object[archive.fileSlotCounts[group]];
		}
		Object[] objects = groupEntries[group];
		boolean complete = true;
		if (check != -1) {
			hasGroupName(null, true);
		}
		for (int i = 0; fileCount > i; i++) {
			int id;
			if (ids != null) {
				id = ids[i];
			} else {
				id = i;
			}
			if (objects[id] == null) {
				complete = false;
				break;
			}
		}
		if (complete) {
			return true;
		}
		byte[] packed;
		// A null key set or all four keys zero (~keys[2] == -1 means keys[2] == 0) selects the
		// plain decode; any non-zero key takes the XTEA path.
		if (keys == null || (keys[0] == 0 && keys[1] == 0 && ~keys[2] == -1 && keys[3] == 0)) {
			packed = Compression.decode(107, false, entries[group]);
		} else {
			packed = Compression.decode(104, true, entries[group]);
			Buffer buffer = new Buffer(packed);
			buffer.xteaDecryptRange(keys, buffer.buffer.length, 5, 8);
		}
		byte[] data = ActionQueue.decompress(packed, 7);
		if (rawEntries) {
			entries[group] = null;
		}
		// A group with one file is the decompressed data itself, stored under its id with no chunk
		// table to parse.
		if (fileCount <= 1) {
			int id;
			if (ids == null) {
				id = 0;
			} else {
				id = ids[0];
			}
			// ~discardMode != -1 means discardMode is not 0; only mode 0 stores the wrapped form.
			if (~discardMode != -1) {
				objects[id] = data;
			} else {
				objects[id] = ArrayUtils.wrap(false, data, 0);
			}
			return true;
		}
		// The last byte holds the chunk count; the chunk size table sits right before it.
		if (discardMode != 2) {
			// Example: two files in one chunk end with the byte 1 preceded by the ints 10 and 5;
			// position drops by 1 + 4 * 1 * 2 = 9 bytes, and the first pass yields sizes 10 and
			// 15.
			int position = data.length;
			position--;
			int chunks = data[position] & 0xff;
			position -= 4 * chunks * fileCount;
			Buffer buffer = new Buffer(data);
			buffer.position = position;
			int[] sizes = new int[fileCount];
			// Within a chunk each int is a delta from the previous file's size, so size
			// accumulates across files and is reset at each new chunk.
			for (int chunk = 0; chunk < chunks; chunk++) {
				int size = 0;
				for (int i = 0; fileCount > i; i++) {
					size += buffer.readInt(123);
					sizes[i] += size;
				}
			}
			byte[][] files = new byte[fileCount][];
			for (int i = 0; ~i > ~fileCount; i++) {
				files[i] = new byte[sizes[i]];
				// sizes is reused as the write cursor for each file during the copy pass.
				sizes[i] = 0;
			}
			buffer.position = position;
			int offset = 0;
			// Data is stored chunk by chunk, each chunk holding one piece of every file in order,
			// so offset moves forward through all pieces while each file's cursor advances only by
			// its own piece.
			for (int chunk = 0; ~chunks < ~chunk; chunk++) {
				int size = 0;
				for (int i = 0; ~i > ~fileCount; i++) {
					size += buffer.readInt(check + 107);
					ArrayUtils.copy(data, offset, files[i], sizes[i], size);
					sizes[i] += size;
					offset += size;
				}
			}
			for (int i = 0; ~fileCount < ~i; i++) {
				int id;
				if (ids == null) {
					id = i;
				} else {
					id = ids[i];
				}
				if (discardMode == 0) {
					objects[id] = ArrayUtils.wrap(false, files[i], 0);
				} else {
					objects[id] = files[i];
				}
			}
			return true;
		}
		// Mode 2 walks the same table twice but keeps only the pieces of the requested file, first
		// to measure it and then to copy it.
		int position = data.length;
		position--;
		int chunks = data[position] & 0xff;
		position -= chunks * fileCount * 4;
		Buffer buffer = new Buffer(data);
		int total = 0;
		buffer.position = position;
		int target = 0;
		for (int chunk = 0; ~chunks < ~chunk; chunk++) {
			int size = 0;
			for (int i = 0; ~i > ~fileCount; i++) {
				size += buffer.readInt(119);
				int id;
				if (ids == null) {
					id = i;
				} else {
					id = ids[i];
				}
				if (~id == ~file) {
					total += size;
					target = id;
				}
			}
		}
		// A requested file with no bytes is not stored, yet the method still reports success.
		if (~total == -1) {
			return true;
		}
		byte[] result = new byte[total];
		total = 0;
		buffer.position = position;
		int offset = 0;
		for (int chunk = 0; ~chunks < ~chunk; chunk++) {
			int size = 0;
			for (int i = 0; i < fileCount; i++) {
				size += buffer.readInt(117);
				int id;
				if (ids != null) {
					id = ids[i];
				} else {
					id = i;
				}
				if (~id == ~file) {
					ArrayUtils.copy(data, offset, result, total, size);
					total += size;
				}
				offset += size;
			}
		}
		// target holds the file's id from the first pass, so the result lands in that file's slot.
		objects[target] = result;
		return true;
	}

	final byte[] getFile(int group, int file) {
		return getFileWithKeys(group, file, null);
	}

	private final boolean ensureFileLoadedByName(String groupName, String fileName, boolean flag) {
		requestCount++;
		if (!ensureInitialized(123)) {
			return false;
		}
		// The group and file names are lower-cased before hashing, so lookups ignore case.
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int group = archive.groupTable.findValue(StringHash.hash(true, groupName), -77);
		if (!isValidFileIndex(group, -1995)) {
			return false;
		}
		int file = archive.fileTables[group].findValue(StringHash.hash(flag, fileName), -64);
		// The file id is passed first and the group third, matching ensureLoaded's order.
		return ensureLoaded(file, 100, group);
	}

	private final void requestGroup(byte check, int group) {
		if (check < 61) {
			lastSetFlag = -120;
		}
		entryPool.updateEntry(group, -2147483647);
		requestGroupCount++;
	}

	/**
	 * Throws IllegalStateException when the index is not available yet rather than returning a
	 * default; the value returned is the index's checksum.
	 */
	final int getSize() {
		if (!ensureInitialized(124)) {
			throw (new IllegalStateException(""));
		}
		return archive.checksum;
	}

	final void requestByName(String name, byte check) {
		requestByNameCount++;
		// Only check values of 107 or more perform the lookup and request; smaller values just
		// count the call.
		if (check >= 107 && ensureInitialized(123)) {
			name = name.toLowerCase();
			int group = archive.groupTable.findValue(StringHash.hash(true, name), -36);
			requestGroup((byte) 66, group);
		}
	}

	private final boolean isValidFileIndex(int group, int check) {
		validateCount++;
		if (check != -1995) {
			getFileCount((byte) -83, 59);
		}
		// With the expected check of -1995 the XOR gives 126 (0xfffff835 ^ 0xfffff84b = 0x7e),
		// enough to pass ensureInitialized.
		if (!ensureInitialized(check ^ 0xfffff84b)) {
			return false;
		}
		// A group is valid when 0 <= group < fileSlotCounts.length and it has at least one file
		// slot.
		if (~group <= -1 && group < archive.fileSlotCounts.length && archive.fileSlotCounts[group] != 0) {
			return true;
		}
		if (!Config.debugMode) {
			return false;
		}
		throw (new IllegalArgumentException(Integer.toString(group)));
	}

	final byte[] getFileByName(String fileName, String groupName, int check) {
		if (check != 0) {
			getGroupId(null, (byte) -73);
		}
		groupByNameCount++;
		if (!ensureInitialized(122)) {
			return null;
		}
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		// With the expected check of 0 the XOR passes -36 to findValue.
		int group = archive.groupTable.findValue(StringHash.hash(true, groupName), check ^ 0xffffffdc);
		if (!isValidFileIndex(group, -1995)) {
			return null;
		}
		// The file id is not range-checked here; getFileWithKeys rejects a bad id through
		// isValidIndex and returns null.
		int file = archive.fileTables[group].findValue(StringHash.hash(true, fileName), -89);
		return getFile(group, file);
	}

	final boolean hasFileByName(String fileName, String groupName, int check) {
		hasFileByNameCount++;
		if (!ensureInitialized(123)) {
			return false;
		}
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int group = archive.groupTable.findValue(StringHash.hash(true, groupName), -73);
		if (check >= -93) {
			isValidIndex(102, -94, true);
		}
		// Only the signs of the found ids are tested; a group id past the end of fileTables is not
		// range-checked before the file lookup.
		if (group < 0) {
			return false;
		}
		int file = archive.fileTables[group].findValue(StringHash.hash(true, fileName), -54);
		if (file < 0) {
			return false;
		}
		return true;
	}

	/**
	 * Follows the same single-group or single-file rules as ensureGroupLoaded but returns the
	 * file's bytes; any check other than 0 returns null.
	 */
	final byte[] getFileInGroup(int check, int id) {
		fileIdsCount++;
		if (check != 0) {
			return null;
		}
		if (!ensureInitialized(check + 124)) {
			return null;
		}
		if (archive.fileSlotCounts.length == 1) {
			return getFile(0, id);
		}
		if (!isValidFileIndex(id, check ^ 0xfffff835)) {
			return null;
		}
		if (archive.fileSlotCounts[id] == 1) {
			return getFile(id, 0);
		}
		throw new RuntimeException();
	}

	/**
	 * Nothing is cleared unless the argument is exactly -1.
	 */
	public static void clearStaticCaches(int canaryValue) {
		if (canaryValue == -1) {
			cachedIds = null;
			nodeList = null;
			incomingPacket = null;
			connection = null;
		}
	}

	/**
	 * Call counters, each bumped on entry to the method that uses it.
	 */
	static int loadCount;
	static int fetchCount;
	static int requestCount;
	static int groupLoadCount;
	static int unpackCount;
	static int fileIdsCount;
	static int progressByNameCount;
	static int groupIdCount;
	static int lastPercent;
	static int rangeCheckCount;
	static int groupProgressCount;
	static int pendingCount;
	static int percentCount;
	static int spareCount;
	static int allLoadedCount;
	static int hasGroupCount;
	static int hasNameCount2;
	static int groupByNameCount;
	static int checkCount;
	static int clearCount;
	static int clearLoadedCount;
	static int releaseCount;
	static int hasNameCount;
	static int hasFileByNameCount;
	static int groupSizeCount;
	static int groupCountCalls;
	static int lastLookup;
	static int fileCountCalls;
	static int loadByNameCount;
	static int validateCount;
	static int[] cachedIds;
	static int clearNamesCount;
	static int requestByNameCount;
	static int requestGroupCount;
	static int findCount;
	static int initCount;
	static {
		loadCount = 0;
		fetchCount = 0;
		requestCount = 0;
		groupLoadCount = 0;
		unpackCount = 0;
		fileIdsCount = 0;
		progressByNameCount = 0;
		groupIdCount = 0;
		lastPercent = 0;
		rangeCheckCount = 0;
		groupProgressCount = 0;
		pendingCount = 0;
		percentCount = 0;
		spareCount = 0;
		allLoadedCount = 0;
		hasGroupCount = 0;
		hasNameCount2 = 0;
		groupByNameCount = 0;
		checkCount = 0;
		clearCount = 0;
		clearLoadedCount = 0;
		releaseCount = 0;
		hasNameCount = 0;
		hasFileByNameCount = 0;
		groupSizeCount = 0;
		groupCountCalls = 0;
		lastLookup = -1;
		fileCountCalls = 0;
		loadByNameCount = 0;
		validateCount = 0;
		cachedIds = null;
		clearNamesCount = 0;
		requestByNameCount = 0;
		requestGroupCount = 0;
		findCount = 0;
		initCount = 0;
	}

	static NodeList nodeList = new NodeList();
	static IncomingPacket incomingPacket = new IncomingPacket(8, -1);
	static BufferedConnection connection;
	static int lastSetFlag;

	/**
	 * Rejects a discardMode outside 0..2; ~discardMode > -1 means discardMode < 0. The index
	 * itself is fetched later by ensureInitialized.
	 */
	ArchiveCache2(EntityPool entryPool, boolean rawEntries, int discardMode) {
		if (~discardMode > -1 || discardMode > 2)
			throw new IllegalArgumentException("js5: Invalid value " + discardMode + " supplied for discardunpacked");
		this.entryPool = entryPool;
		this.discardMode = discardMode;
		this.rawEntries = rawEntries;
	}

	/**
	 * Drops every group's unpacked files but keeps packed data, so files can still be rebuilt from
	 * entries.
	 */
	final void clearUnpacked(int check) {
		if (groupEntries != null) {
			for (int i = 0; ~i > ~groupEntries.length; i++) {
				groupEntries[i] = null;
			}
		}
		if (check >= -9) {
			getPercentComplete(false);
		}
		clearCount++;
	}

}
