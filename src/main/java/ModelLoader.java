/**
 * Loading task that reports an archive's progress, with static helpers that build a Model from an
 * archive file and sweep pending stream requests. getProgress returns 100 once the archive reports
 * everything loaded and its percent complete otherwise; getLoadState always returns the model
 * stage. clearDirtyNodes walks RequestTable.requests, clearing by key each request left unmarked
 * and unmarking the rest. A request therefore survives a sweep only if it was marked since the
 * previous one. loadModel runs this sweep after a successful file read unless keepDirty is set.
 */
public class ModelLoader implements LoadingTask {
	private ArchiveCache2 archive;

	static int instanceCount = 0;
	static ModelNode cachedNode;
	// Music player taken over by a cross-fade; when set, the next track is prepared on it.
	static MidiSynthesizer pendingPlayer;
	// Outgoing track of a cross-fade (FadeTransitionThread.startNodeTransition).
	static TransitionNode pendingNode;
	// Node of the running session, dropped when a new session starts (SessionState).
	static Node activeNode;

	static CacheHolder2 cacheHolder = new CacheHolder2();

	static int methodCountNeckDummyA = 0;
	static int methodCountNeckDummyB = 0;
	static int methodCount6 = 0;
	static int methodCount7 = 0;

	@Override
	public final LoadState getLoadState(int mode) {
		methodCount6++;
		if (mode != 13943) {
			reset(true);
		}
		return LoadState.modelStage;
	}

	static final Model loadModel(ArchiveCache2 archive, int groupId, boolean keepDirty, int fileId) {
		methodCountNeckDummyB++;
		byte[] bs = archive.getFile(groupId, fileId);
		if (bs == null) {
			return null;
		}
		if (!keepDirty) {
			clearDirtyNodes(-1);
		}

		return new Model(bs);
	}

	ModelLoader(ArchiveCache2 archive) {
		this.archive = archive;
	}

	static final void clearDirtyNodes(int mode) {
		methodCountNeckDummyA++;
		if (mode != 100) {
			loadModel(null, -111, false, 44);
		}

		for (Node_StreamRequest node = (Node_StreamRequest) RequestTable.requests.first(119); node != null;
			  node = (Node_StreamRequest) RequestTable.requests.next(-21068)) {
			if (!node.marked) {
				TileFlags.clearNodeByKey(mode - 50, node.requestId);
			} else {
				node.marked = false;
			}
		}

	}

	@Override
	public final int getProgress(int mode) {
		if (mode < 62) {
			this.archive = null;
		}

		methodCount7++;
		if (this.archive.ensureAllLoaded((byte) 111)) {
			return 100;
		} else {
			return this.archive.getPercentComplete(false);
		}
	}

	public static void reset(boolean keepNodes) {
		cacheHolder = null;
		if (!keepNodes) {
			cachedNode = null;
		}
	}
}
