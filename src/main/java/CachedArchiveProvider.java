/**
 * Loads an archive's index and then its files, reading each from a disk cache through diskCache
 * when keys are set and otherwise from the network through hoverIcon. getArchive builds the
 * Archive from the index data, and loadFile issues one file request, keeps it in cachedNodes by
 * file id, and checks the data against the index's checksum, optional 64-byte digest and version
 * before marking the file valid. processPendingRequests is polled repeatedly and runs a verify
 * pass, then a prefetch pass, over every non-empty slot, using pendingList and scanIndex to resume
 * where it stopped. fileStates and completedCount record progress, and buildUvData is an unrelated
 * static helper for model texture coordinates.
 */
public class CachedArchiveProvider extends EntityPool {

	/**
	 * Passed unchanged to every Archive built from index data.
	 */
	private int archiveFlags;
	private DiskCacheWorker diskCache;
	/**
	 * Disk key for the index itself: the constructor queues an index read under it, and index data
	 * taken from the network is written back under it.
	 */
	private CacheKey fallbackKey;
	/**
	 * Disk key for files; when null, no disk reads, checks or writes happen for files, no verify
	 * pass runs and fileStates is never allocated.
	 */
	private CacheKey key;
	/**
	 * Id used when requesting the index, and passed along with every network file request.
	 */
	private int archiveId;
	private boolean periodicFlush;
	/**
	 * Next time the aging sweep in processPendingRequests may run, in Clock.now units.
	 */
	private long lastFlushTime = 0L;
	private byte[] keyBytes;
	private NetworkRequester hoverIcon;
	private Archive archive;
	// per file: 0 = unchecked, 1 = valid, -1 = missing or corrupt
	private byte[] fileStates;
	/**
	 * Set by startPrefetch; the prefetch pass runs only once verifying is false.
	 */
	private boolean prefetching;
	private boolean verifying;
	/**
	 * Next slot the active pass will examine; reset to 0 when a pass finishes so the next pass
	 * starts at the beginning.
	 */
	private int scanIndex = 0;
	/**
	 * Number of files that moved into state 1, counted once per file.
	 */
	private int completedCount = 0;
	/**
	 * Compared with archive.formatVersion only for index data that arrives as an
	 * ArrayRequestCachedNode.
	 */
	private int expectedVersion;
	/**
	 * Request for the index data; null when no request is outstanding.
	 */
	private RequestCachedNode cachedNode;
	/**
	 * File ids still unresolved by the active pass; non-null only while a pass may still run.
	 */
	private NodeList pendingList;
	/**
	 * Outstanding and finished per-file requests, keyed by file id, so repeated loadFile calls
	 * reuse one request.
	 */
	private HashTable cachedNodes = new HashTable(16);
	/**
	 * File ids queued by updateEntry and retried by flushPending until each is valid or dropped.
	 */
	private NodeList queuedList = new NodeList();

	/**
	 * With fallbackKey set, the index read from disk is queued at once, so getArchive's first
	 * result comes from disk instead of a new network request.
	 */
	CachedArchiveProvider(int maxFiles, CacheKey key, CacheKey fallbackKey, NetworkRequester hoverIcon, DiskCacheWorker diskCache, int archiveFlags, byte[] keyBytes, int expectedVersion, boolean periodicFlush) {
		archiveId = maxFiles;
		this.key = key;
		if (this.key == null) {
			verifying = false;
		} else {
			verifying = true;
			pendingList = new NodeList();
		}
		this.expectedVersion = expectedVersion;
		this.fallbackKey = fallbackKey;
		this.diskCache = diskCache;
		this.periodicFlush = periodicFlush;
		this.keyBytes = keyBytes;
		this.archiveFlags = archiveFlags;
		this.hoverIcon = hoverIcon;
		if (this.fallbackKey != null) {
			cachedNode = this.diskCache.queueRead(-93, archiveId, this.fallbackKey);
		}
	}

	@Override
	final Archive getArchive(int constantOne) {
		getArchiveCalls++;
		if (archive != null) {
			return archive;
		} else {
			byte[] data;
			// Without an outstanding index request one is sent over the network, unless the urgent
			// queue is full, in which case null tells the caller to retry later.
			if (cachedNode == null) {
				if (hoverIcon.isUrgentQueueFull((byte) 127)) {
					return null;
				}
				cachedNode = hoverIcon.request(archiveId, -66, true, 255, (byte)0);
			}
			if (cachedNode.pending) {
				return null;
			} else {
				data = cachedNode.getData(true);
				// For ArrayRequestCachedNode data, a parse failure or a version mismatch discards
				// it and asks the network again, or clears cachedNode if the queue is full.
				if (cachedNode instanceof ArrayRequestCachedNode) {
					try {
						if (data == null) {
							throw new RuntimeException();
						}
						archive = new Archive(data, archiveFlags, keyBytes);
						if (expectedVersion != archive.formatVersion) {
							throw new RuntimeException();
						}
					} catch (RuntimeException runtimeexception) {
						archive = null;
						if (!hoverIcon.isUrgentQueueFull((byte)125)) {
							cachedNode = hoverIcon.request(archiveId, -113, true, 255, (byte)0);
						} else {
							cachedNode = null;
						}
						return null;
					}
				} else {
					try {
						if (data == null) {
							throw new RuntimeException();
						}
						archive = new Archive(data, archiveFlags, keyBytes);
					} catch (RuntimeException runtimeexception) {
						hoverIcon.reportError(false);
						archive = null;
						if (hoverIcon.isUrgentQueueFull((byte)127)) {
							cachedNode = null;
						} else {
							cachedNode = hoverIcon.request(archiveId, -71, true, 255, (byte)0);
						}
						return null;
					}
					// Valid index data of this kind is written to disk so a later start can read
					// it locally.
					if (fallbackKey != null) {
						diskCache.queueWrite(data, archiveId, fallbackKey, 67);
					}
				}
				// The archive is already kept at this point, so an early null is followed by a
				// direct return of it on the next call; the callers here pass 39, 67 and 101.
				if (constantOne <= 21) {
					return null;
				}
				// Starting file tracking afresh for the newly loaded index.
				if (key != null) {
					completedCount = 0;
					fileStates = new byte[archive.groupSlotCount];
				}
				// Cleared so getLoadPercent reports 100 from the archive rather than request
				// progress.
				cachedNode = null;
				return archive;
			}
		}
	}

	/**
	 * Sets the shared cache to null whatever modifier is.
	 */
	public static void clearSharedDiskCache(int modifier) {
		sharedDiskCache = null;
		if (modifier > -13) {
			sharedDiskCache = null;
		}
	}

	final void processPendingRequests(int constantArg) {
		int divisionResult = 33 % ((constantArg - -47)/61);
		processRequestsCalls++;
		// Without the index no pass can proceed, so the whole pass waits on getArchive.
		if (pendingList != null) {
			if (getArchive(39) == null) {
				return;
			}

			// Verify pass: ids that were still unchecked are retried first, then the scan
			// continues from scanIndex with disk checks (source 1).
			if (verifying) {
				boolean allDone = true;
				for (Node node = pendingList.getNextNode((byte)-84); node != null; node = pendingList.getPreviousCursor((byte)117)) {
					int fileId = (int) node.key;
					if (fileStates[fileId] == 0) {
						loadFile(1, -1, fileId);
					}
					if (fileStates[fileId] == 0) {
						allDone = false;
					} else {
						node.unlink(1976);
					}
				}
				// The complemented test equals scanIndex < length: for length 5 and scanIndex 3,
				// -6 < -4 holds.
				while (~archive.fileSlotCounts.length < ~scanIndex) {
					if (archive.fileSlotCounts[scanIndex] == 0) {
						++scanIndex;
					} else {
						// At 250 or more active disk requests the scan stops, keeping scanIndex so
						// the next call resumes at this slot.
						if (diskCache.activeRequests >= 250) {
							allDone = false;
							break;
						}

						if (fileStates[scanIndex] == 0) {
							loadFile(1, -1, scanIndex);
						}

						// A check still in flight leaves state 0, so the id goes to pendingList
						// for the retry loop above.
						if (fileStates[scanIndex] == 0) {
							Node node = new Node();
							node.key = scanIndex;
							allDone = false;
							pendingList.pushTail(node, 0);
						}

						++scanIndex;
					}
				}
				if (allDone) {
					scanIndex = 0;
					verifying = false;
				}
			} else if (prefetching) {
				boolean allDone = true;
				for (Node node = pendingList.getNextNode((byte)-84); node != null; node = pendingList.getPreviousCursor((byte)125)) {
					int fileId = (int) node.key;
					if (fileStates[fileId] != 1) {
						loadFile(2, -1, fileId);
					}
					if (fileStates[fileId] != 1) {
						allDone = false;
					} else {
						node.unlink(1976);
					}
				}

				while (scanIndex < archive.fileSlotCounts.length) {
					if (archive.fileSlotCounts[scanIndex] == 0) {
						++scanIndex;
					} else {
						// Throttled by the network prefetch queue rather than the disk worker.
						if (hoverIcon.isPrefetchQueueFull(-21)) {
							allDone = false;
							break;
						}

						if (fileStates[scanIndex] != 1) {
							loadFile(2, -1, scanIndex);
						}

						if (fileStates[scanIndex] != 1) {
							Node node = new Node();
							node.key = scanIndex;
							allDone = false;
							pendingList.pushTail(node, 0);
						}

						++scanIndex;
					}
				}
				if (allDone) {
					prefetching = false;
					scanIndex = 0;
				}
			} else {
				pendingList = null;
			}
		}
		// Runs when lastFlushTime <= now, at most once per 1000 units; finished requests are
		// marked stale on one sweep and removed on a later one if still unclaimed.
		if (periodicFlush && ~lastFlushTime >= ~Clock.now(14080)) {
			for (RequestCachedNode cached = (RequestCachedNode) cachedNodes.first(-43); cached != null; cached = (RequestCachedNode) cachedNodes.next(-21068)) {
				if (!cached.pending) {
					if (cached.stale) {
						if (!cached.urgent) {
							throw new RuntimeException();
						}
						cached.unlink(1976);
					} else {
						cached.stale = true;
					}
				}
			}
			lastFlushTime = Clock.now(14080) + 1000L;
		}
	}

	@Override
	final byte[] readBytes(int fileId, byte constantArg) {
		getFileDataCalls++;
		// Only -97 is accepted, which makes constantArg + 96 equal -1 for loadFile.
		if (constantArg != (byte)-97) {
			return null;
		}
		RequestCachedNode cached = loadFile(0, constantArg + 96, fileId);
		if (cached == null) {
			return null;
		} else {
			byte[] bs = cached.getData(true);
			// Unlinked once read so the next call for this id issues a fresh request.
			cached.unlink(1976);
			return bs;
		}
	}

	@Override
	final int lookupIndex(int key, int constantSeventeen) {
		// Any second argument of 27 or less returns 18 without a lookup.
		if (constantSeventeen <= 27) {
			return 18;
		} else {
			getFileSizeCalls++;
			RequestCachedNode cached = (RequestCachedNode) cachedNodes.get(key, true);
			if (cached != null) {
				// Reports progress of the outstanding request for this id, or 0 when none exists.
				return cached.getProgress(true);
			} else {
				return 0;
			}
		}
	}

	final int getCompletedCount(boolean keepVersion) {
		getCompletedCountCalls++;
		// Passing false replaces expectedVersion with 115, which changes later index validation.
		if (!keepVersion) {
			expectedVersion = 115;
		}

		return completedCount;
	}

	final void startPrefetch(int maxFiles) {
		startPrefetchCalls++;
		// Without key nothing changes; an existing pendingList is reused, so unfinished verify
		// entries are kept.
		if (key != null) {
			prefetching = true;
			int unusedQuotient = 16 / ((maxFiles - 65)/34);
			if (pendingList == null) {
				pendingList = new NodeList();
			}
		}
	}

	final void flushPending(byte fileSize) {
		flushPendingCalls++;
		if (pendingList != null && getArchive(67) != null) {
			Node node = queuedList.getNextNode((byte)-84);
			int unusedResult = -126 % ((38 - fileSize)/41);
			while (node != null) {
				int fileId = (int) node.key;
				// Ids out of range or for empty slots are dropped from the queue.
				if (fileId >= 0 && fileId < archive.groupSlotCount && archive.fileSlotCounts[fileId] != 0) {
					// Unchecked ids get a disk check first; known-bad ones are fetched over the
					// network; an id leaves the queue only once valid.
					if (fileStates[fileId] == 0) {
						loadFile(1, -1, fileId);
					}
					if (fileStates[fileId] == -1) {
						loadFile(2, -1, fileId);
					}

					if (fileStates[fileId] == 1) {
						node.unlink(1976);
					}

					node = queuedList.getPreviousCursor((byte)103);
				} else {
					node.unlink(1976);
					node = queuedList.getPreviousCursor((byte)103);
				}
			}
		}
	}

	/**
	 * Source 0 reads immediately (from disk unless the file is known bad, else urgent network), 1
	 * checks disk, 2 prefetches a known-bad file from the network; null means pending, refused or
	 * failed.
	 */
	private final RequestCachedNode loadFile(int source, int constantNegOne, int fileId) {
		loadFileCalls++;
		RequestCachedNode cached = (RequestCachedNode) cachedNodes.get(fileId, true);
		// A non-urgent pending request is discarded for an immediate read so an urgent one
		// replaces it; -1 ^ 0xfffff847 is 1976.
		if (cached != null && source == 0 && !cached.urgent && cached.pending) {
			cached.unlink(constantNegOne ^ 0xfffff847);
			cached = null;
		}

		if (cached == null) {
			if (source == 0) {
				if (key != null && fileStates[fileId] != -1) {
					cached = diskCache.queueRead(-97, fileId, key);
				} else {
					if (hoverIcon.isUrgentQueueFull((byte)124)) {
						return null;
					}
					cached = hoverIcon.request(fileId, -119, true, archiveId, (byte)2);
				}
			} else if (source == 1) {
				if (key == null) {
					throw new RuntimeException();
				}

				cached = diskCache.queueCheck(key, -5227, fileId);
			} else {
				if (source != 2) {
					throw new RuntimeException();
				}

				if (key == null) {
					throw new RuntimeException();
				}

				if (fileStates[fileId] != -1) {
					throw new RuntimeException();
				}
				if (hoverIcon.isPrefetchQueueFull(-21)) {
					return null;
				}

				cached = hoverIcon.request(fileId, -109, false, archiveId, (byte)2);
			}
			cachedNodes.put(constantNegOne ^ 0xffffff8d, cached, fileId);
		}

		// Pending requests stay in cachedNodes so a later call picks up the finished data.
		if (cached.pending) {
			return null;
		} else {
			if (constantNegOne != -1) {
				flushPending((byte)48);
			}

			byte[] data = cached.getData(true);

			if (cached instanceof ArrayRequestCachedNode) {
				try {
					// Disk data ends with a two-byte version, so at least three bytes are needed
					// and checks cover all but the last two.
					if (data == null || data.length <= 2) {
						throw new RuntimeException();
					}
					AbstractRenderer_Basic.checksum.reset();
					AbstractRenderer_Basic.checksum.update(data, 0, -2 + data.length);
					int crc = (int) AbstractRenderer_Basic.checksum.getValue();
					if (archive.groupCrcs[fileId] != crc) {
						throw new RuntimeException();
					}

					if (archive.groupDigests != null && archive.groupDigests[fileId] != null) {
						byte[] expectedDigest = archive.groupDigests[fileId];
						byte[] digest = AnimableUtil.whirlpoolDigest(data, -2 + data.length, -3436, 0);
						for (int k = 0; k < 64; k++) {
							if (~digest[k] != ~expectedDigest[k]) {
								throw new RuntimeException();
							}
						}
					}

					// the last two bytes hold the group version
					int trailer = (data[-1 + data.length] & 255) + (data[-2 + data.length] << 8 & '\uff00');
					// Only the low 16 bits of the stored version are compared; bytes 0x01 0x2C
					// give 300.
					if (~(archive.groupVersions[fileId] & 65535) != ~trailer) {
						throw new RuntimeException();
					}

					if (fileStates[fileId] != 1) {
						completedCount++;
						fileStates[fileId] = 1;
					}

					// Urgent results stay cached for readBytes to take; others are unlinked now.
					if (!cached.urgent) {
						cached.unlink(1976);
					}

					return cached;
				} catch (Exception exception) {
					// Marking -1 makes later immediate reads go to the network, and an urgent
					// request is replaced by a network one straight away.
					fileStates[fileId] = -1;
					cached.unlink(1976);
					if (cached.urgent && !hoverIcon.isUrgentQueueFull((byte)127)) {
						BufferRequestCachedNode replacement = hoverIcon.request(fileId, -118, true, archiveId, (byte)2);
						cachedNodes.put(constantNegOne ^ 0xffffffb1, replacement, fileId);
					}

					return null;
				}
			}
			// Network data is checked the same way except for the version trailer, which the steps
			// below write.
			try {
				if (data == null || data.length <= 2) {
					throw new RuntimeException();
				}

				AbstractRenderer_Basic.checksum.reset();
				AbstractRenderer_Basic.checksum.update(data, 0, -2 + data.length);
				int crc = (int) AbstractRenderer_Basic.checksum.getValue();
				if (~crc != ~archive.groupCrcs[fileId]) {
					throw new RuntimeException();
				}

				if (archive.groupDigests != null && archive.groupDigests[fileId] != null) {
					byte[] expectedDigest = archive.groupDigests[fileId];
					byte[] digest = AnimableUtil.whirlpoolDigest(data, data.length - 2, -3436, 0);
					for (int k = 0; k < 64; k++) {
						if (digest[k] != expectedDigest[k]) {
							throw new RuntimeException();
						}
					}
				}

				// A good download resets the requester's error counters.
				hoverIcon.errorCount = 0;
				hoverIcon.failureCount = 0;
			} catch (RuntimeException runtimeexception) {
				hoverIcon.reportError(false);
				cached.unlink(1976);
				if (cached.urgent && !hoverIcon.isUrgentQueueFull((byte)125)) {
					BufferRequestCachedNode replacement = hoverIcon.request(fileId, constantNegOne ^ 0x52, true, archiveId, (byte)2);
					cachedNodes.put(constantNegOne + '\u0062', replacement, fileId);
				}

				return null;
			}
			// The trailer is overwritten with the expected version before storing, so a later disk
			// read passes the trailer check; version 300 writes 0x01 then 0x2C.
			data[data.length - 2] = (byte) (archive.groupVersions[fileId] >>> 8);
			data[data.length - 1] = (byte) archive.groupVersions[fileId];
			// A file is counted valid from the network only when it is also stored on disk.
			if (key != null) {
				diskCache.queueWrite(data, fileId, key, 122);
				if (fileStates[fileId] != 1) {
					++completedCount;
					fileStates[fileId] = 1;
				}
			}

			if (!cached.urgent) {
				cached.unlink(1976);
			}

			return cached;
		}
	}

	final int getFileCount(boolean reverse) {
		if (reverse) {
			scanIndex = -109;
		}
		getFileCountCalls++;
		// Zero until the index has loaded.
		if (archive == null) {
			return 0;
		}

		return archive.validGroupCount;
	}

	@Override
	final void updateEntry(int fileId, int constantZero) {
		queuePrefetchCalls++;
		if (key != null) {
			// Ids already queued are not added twice.
			for (Node node = queuedList.getNextNode((byte)-84); node != null; node = queuedList.getPreviousCursor((byte)109)) {
				if (~node.key == ~(long)fileId) {
					return;
				}
			}
			Node node = new Node();
			node.key = fileId;
			// constantZero ^ constantZero is always 0.
			queuedList.pushTail(node, constantZero ^ constantZero);
		}
	}

	final int getLoadPercent(int threshold) {
		// Below 91 the pending passes are advanced first.
		if (threshold < 91) {
			processPendingRequests(-67);
		}
		getLoadPercentCalls++;
		if (getArchive(101) == null) {
			// Before the index loads, progress comes from its request, or 0 when none is
			// outstanding.
			if (cachedNode == null) {
				return 0;
			} else {
				return cachedNode.getProgress(true);
			}
		} else {
			return 100;
		}
	}

	/**
	 * Computes, per texture group, the bounding box of the vertices of the listed faces, its
	 * centre, and a UV transform chosen by that group's type.
	 */
	static final ModelUvData buildUvData(Model model, byte constantFourty, int[] indices, int faceCount) {
		buildUvDataCalls++;
		int[] centerX = null;
		int[] centerY = null;
		int[] centerZ = null;
		float[][] uvMatrices = null;
		if (model.faceTextureIndices != null) {
			int len = model.textureFaceCount;
			int[] minX = new int[len];
			int[] maxX = new int[len];
			int[] minY = new int[len];
			int[] maxY = new int[len];
			int[] minZ = new int[len];
			int[] maxZ = new int[len];
			for (int idx = 0; len > idx; idx++) {
				minX[idx] = Integer.MAX_VALUE;
				// Maxima start at Integer.MIN_VALUE + 1 and minima at Integer.MAX_VALUE, so the
				// first vertex replaces both.
				maxX[idx] = -2147483647;
				minY[idx] = Integer.MAX_VALUE;
				maxY[idx] = -2147483647;
				minZ[idx] = Integer.MAX_VALUE;
				maxZ[idx] = -2147483647;
			}
			uvMatrices = new float[len][];
			centerX = new int[len];
			centerZ = new int[len];
			for (int j = 0; faceCount > j; j++) {
				int faceId = indices[j];
				if (model.faceTextureIndices[faceId] != -1) {
					// Only the low 8 bits of the texture index select the group.
					int group = model.faceTextureIndices[faceId] & 0xff;
					for (int vertex = 0; vertex < 3; vertex++) {
						short d;
						// ~vertex == -1 holds for vertex 0, so A, B and C are taken in turn.
						if (~vertex == -1) {
							d = model.faceVertexA[faceId];
						} else if (vertex != 1) {
							d = model.faceVertexC[faceId];
						} else {
							d = model.faceVertexB[faceId];
						}

						int x = model.vertexX[d];
						int y = model.vertexY[d];
						int z = model.vertexZ[d];
						// The complemented comparisons mean x < minX, x > maxX, y < minY, y > maxY
						// and z < minZ.
						if (~minX[group] < ~x) {
							minX[group] = x;
						}

						if (~x < ~maxX[group]) {
							maxX[group] = x;
						}

						if (~minY[group] < ~y) {
							minY[group] = y;
						}

						if (~maxY[group] > ~y) {
							maxY[group] = y;
						}

						if (~z > ~minZ[group]) {
							minZ[group] = z;
						}

						if (z > maxZ[group]) {
							maxZ[group] = z;
						}
					}
				}
			}
			centerY = new int[len];
			for (int idx = 0; len > idx; idx++) {
				byte mode = model.texturedFaceTypes[idx];
				// Groups with type 0 or less keep a null matrix and zero centre.
				if (mode > 0) {
					centerX[idx] = (minX[idx] + maxX[idx]) / 2;
					// minY - -maxY is minY + maxY.
					centerY[idx] = (minY[idx] - -maxY[idx]) / 2;
					centerZ[idx] = (maxZ[idx] + minZ[idx]) / 2;
					float scaleY;
					float scaleX;
					float offset;
					if (mode == 1) {
						int angle = model.texturedFaceVertexC[idx];
						// The sign of the angle picks which factor it scales: 512 gives scaleX 0.5
						// with offset 1, -512 gives offset 0.5 with scaleX 1.
						if (~angle == -1) {
							scaleX = 1.0F;
							offset = 1.0F;
						} else if (~angle < -1) {
							offset = 1.0F;
							scaleX = angle / 1024.0F;
						} else {
							offset = -angle / 1024.0F;
							scaleX = 1.0F;
						}
						scaleY = 64.0F / model.texturedFaceVertexB[idx];
					} else if (mode != 2) {
						offset = model.texturedFaceVertexC[idx] / 1024.0F;
						scaleX = model.texturedFaceVertexA[idx] / 1024.0F;
						scaleY = model.texturedFaceVertexB[idx] / 1024.0F;
					} else {
						offset = 64.0F / model.texturedFaceVertexC[idx];
						scaleX = 64.0F / model.texturedFaceVertexA[idx];
						scaleY = 64.0F / model.texturedFaceVertexB[idx];
					}

					uvMatrices[idx] = TextureGenerator.createUvTransform(scaleX, model.texturedFaceCoordA[idx], model.texturedFaceCoordB[idx], model.texturedFaceCoordC[idx], offset, scaleY, ArrayUtils.bitwiseAnd(model.texturedFaceByteA[idx], 255), -530);
				}
			}
		}
		// Any argument above -80 discards the computed data and returns null.
		if (constantFourty > -80) {
			return null;
		}
		return new ModelUvData(centerX, centerY, centerZ, uvMatrices);
	}

	final int getNextPendingFile(int constantNegOne) {
		getNextPendingFileCalls++;
		if (archive == null) {
			return 0;
		} else if (constantNegOne <= 103) {
			diskCache = null;
		}
		// Outside verification this returns the valid group count; during it, the first pending
		// id, or 0 when none remain.
		if (!verifying) {
			return archive.validGroupCount;
		} else {
			Node node = pendingList.getNextNode((byte)-84);
			if (node == null) {
				return 0;
			} else {
				return (int) node.key;
			}
		}
	}

	/**
	 * Call counters, incremented by the methods they are named after.
	 */
	static int startPrefetchCalls,
			getLoadPercentCalls,
			processRequestsCalls,
			getNextPendingFileCalls,
			getArchiveCalls,
			loadFileCalls,
			getFileDataCalls,
			buildUvDataCalls,
			getCompletedCountCalls,
			getFileCountCalls,
			unusedCounter,
			flushPendingCalls,
			getFileSizeCalls,
			queuePrefetchCalls;
	/**
	 * Static disk worker shared by the class; set to null by clearSharedDiskCache.
	 */
	static DiskCacheWorker sharedDiskCache;

}
