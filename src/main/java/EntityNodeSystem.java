/**
 * Manages a group of spawner children kept in scratchCache, and projectile cached nodes, for a
 * given set of animation frames and vertex groups. updateEntity reconciles both collections
 * against the supplied arrays and moves startTime forward. update then advances every child by the
 * elapsed time. When startTime is more than 750 ms old, update resets the system and places it in
 * a shared ring pool. allocate takes a system from that pool when the pool is not empty and
 * re-initialises it, otherwise it builds a new one.
 */
public class EntityNodeSystem extends EntityNode {
	private static boolean[] syncedFlags = new boolean[8];
	private long lastTime;
	private boolean frameChanged = false;
	private ScratchCache scratchCache;
	protected SpawnedEntityNode[] modelSlots;
	private long startTime;
	protected int entityCount;
	protected boolean disabled = false;
	private static boolean[] usedFlags = new boolean[32];
	protected NodeList cachedNodes;
	private int activeCount;
	protected boolean looping;
	protected ModelData modelData;
	protected int renderLevel;
	private boolean pendingInit;
	private int cacheCount;

	/**
	 * Rebuilds the render list from scratch, adding only slots that are non-null and have a
	 * spawner.
	 */
	final ModelData refreshModel() {
		modelData.renderList.clear(-8107);
		for (int i = 0; i < modelSlots.length; i++) {
			if (modelSlots[i] != null && modelSlots[i].spawner != null) {
				modelData.renderList.add(modelSlots[i], -69);
			}
		}
		return modelData;
	}

	final void markFrameChanged() {
		frameChanged = true;
	}

	final boolean update(GraphicsToolkit toolkit, long time) {
		// frameChanged is set when startTime and lastTime differ, that is when updateEntity has
		// moved startTime since the last successful update; children receive its negation.
		if (startTime != lastTime) {
			markFrameChanged();
		} else {
			clearFrameChanged();
		}
		// Expire when not updated for more than 750 ms
		if (time - startTime > 750L) {
			// Expiry disables the system and puts it back in the pool, so a caller that gets false
			// must drop its reference.
			reset();
			return false;
		}
		// lastTime is set at the end of each successful update, so this value is the step since
		// the previous one.
		int elapsed = (int) (time - lastTime);
		// After init or markRebuild, each child is first stepped once for every frame in its frame
		// set, with a step of 1, before the normal elapsed step.
		if (pendingInit) {
			for (EntityNodeSpawner child = (EntityNodeSpawner) scratchCache.getFirst(1); child != null; child = (EntityNodeSpawner) scratchCache.getNext(0)) {
				for (int index = 0; index < child.frameSet.count; index++) {
					child.update(time, (byte) -87, !frameChanged, 1, toolkit);
				}
			}
			pendingInit = false;
		}
		for (EntityNodeSpawner child = (EntityNodeSpawner) scratchCache.getFirst(1); child != null; child = (EntityNodeSpawner) scratchCache.getNext(0)) {
			child.update(time, (byte) -116, !frameChanged, elapsed, toolkit);
		}
		lastTime = time;
		return true;
	}

	private final void syncCachedNodes(VertexGroup[] vertexGroups, boolean flag) {
		for (int i = 0; i < 8; i++) {
			syncedFlags[i] = false;
		}
		// A cached node whose vertex group matches a supplied group or its alternate is kept and
		// refreshed, and that index is marked; the labelled continue then moves on to the next
		// node.
		l1: for (ProjectileCachedNode cachedNode = (ProjectileCachedNode) cachedNodes.getNextNode((byte) -84); cachedNode != null; cachedNode = (ProjectileCachedNode) cachedNodes
				.getPreviousCursor((byte) 110)) {
			if (vertexGroups != null) {
				for (int index = 0; index < vertexGroups.length; index++) {
					if (cachedNode.vertexGroup == vertexGroups[index]
							|| cachedNode.vertexGroup == vertexGroups[index].alternate) {
						syncedFlags[index] = true;
						cachedNode.refresh((byte) -127);
						continue l1;
					}
				}
			}
			// Unmatched nodes are removed unless flag is set, and a node that is still in the
			// secondary list also gives back one count in client.vertexGroupNodeCount.
			if (!flag) {
				cachedNode.unlink(1976);
				cacheCount--;
				if (cachedNode.isLinked2(0)) {
					cachedNode.unlink2(-24134);
					client.vertexGroupNodeCount--;
				}
			}
		}
		if (vertexGroups != null) {
			for (int index = 0; index < vertexGroups.length; index++) {
				// Processing stops at 8 groups, the size of syncedFlags, or at 8 cached nodes,
				// whichever comes first.
				if (index == 8 || cacheCount == 8) {
					return;
				}
				if (!syncedFlags[index]) {
					ProjectileCachedNode cachedNode = null;
					// A mode-1 group is registered globally only while fewer than 32 such nodes
					// exist across all systems; otherwise it gets a plain node that is not
					// registered.
					if (vertexGroups[index].getMode(true).mode == 1) {
						if (client.vertexGroupNodeCount < 32) {
							cachedNode = new ProjectileCachedNode(vertexGroups[index], this);
							AnimableRegistry.groupNodes.put(26, vertexGroups[index].id, cachedNode);
							client.vertexGroupNodeCount++;
						}
					}
					if (cachedNode == null) {
						cachedNode = new ProjectileCachedNode(vertexGroups[index], this);
					}
					cachedNodes.pushTail(cachedNode, 0);
					cacheCount++;
					syncedFlags[index] = true;
				}
			}
		}
	}

	/**
	 * Both timestamps start at time, so the first update sees no frame change, and pendingInit
	 * makes that update do the initial stepping.
	 */
	private final void init(int time, boolean flag) {
		RegistryCachedNode.activeSystems.pushTail(this, 0);
		disabled = false;
		startTime = time;
		lastTime = time;
		pendingInit = true;
		looping = flag;
	}

	private final void clearFrameChanged() {
		frameChanged = false;
	}

	public static void clearStatics() {
		usedFlags = null;
		syncedFlags = null;
	}

	final void draw(GraphicsToolkit toolkit) {
		modelData.renderList.clear(-8107);
		for (EntityNodeSpawner child = (EntityNodeSpawner) scratchCache.getFirst(1); child != null; child = (EntityNodeSpawner) scratchCache.getNext(0)) {
			child.draw(lastTime, 64, toolkit);
		}
	}

	static final EntityNodeSystem allocate(int time, boolean flag) {
		// Reuse a pooled system when one is available
		if (PoolWriteState.writeIndex != PoolReadState.sharedCount) {
			EntityNodeSystem entity = PoolCachedNode.systemPool[PoolReadState.sharedCount];
			// The read index wraps through the size mask; when the read and write indices are
			// equal the pool is empty and a new system is built instead.
			PoolReadState.sharedCount = PoolReadState.sharedCount + 1 & TextureBase.sizeMasks[PoolSizeCachedNode.sizeIndex];
			entity.init(time, flag);
			return entity;
		} else {
			return new EntityNodeSystem(time, flag);
		}
	}

	final ModelData getModel() {
		return modelData;
	}

	final void markRebuild() {
		pendingInit = true;
	}

	final void updateEntity(GraphicsToolkit toolkit, long time, AnimationFrame[] animationFrames, VertexGroup[] vertexGroups,
			boolean flag) {
		// A disabled system, one that has been reset and pooled, ignores updates until allocate
		// re-initialises it.
		if (!disabled) {
			syncEntities(toolkit, animationFrames, flag);
			syncCachedNodes(vertexGroups, flag);
			startTime = time;
		}
	}

	private final void syncEntities(GraphicsToolkit toolkit, AnimationFrame[] animationFrames, boolean flag) {
		for (int i = 0; i < 32; i++) {
			usedFlags[i] = false;
		}
		// A child matching a frame or that frame's nextFrame is restarted and unflagged; an
		// unmatched child is removed unless flag is set, or is only flagged while its lockCount is
		// non-zero.
		l1: for (EntityNodeSpawner child = (EntityNodeSpawner) scratchCache.getFirst(1); child != null; child = (EntityNodeSpawner) scratchCache.getNext(0)) {
			if (animationFrames != null) {
				for (int index = 0; index < animationFrames.length; index++) {
					if (child.animationFrame == animationFrames[index]
							|| child.animationFrame == animationFrames[index].nextFrame) {
						usedFlags[index] = true;
						child.restart(0);
						child.flagged = false;
						continue l1;
					}
				}
			}
			if (!flag) {
				if (child.lockCount == 0) {
					child.unlink(true);
					activeCount--;
				} else {
					child.flagged = true;
				}
			}
		}
		if (animationFrames != null) {
			for (int index = 0; index < animationFrames.length; index++) {
				// The caps are 32 frames, the size of usedFlags, and 32 active children.
				if (index == 32 || activeCount == 32) {
					return;
				}
				if (!usedFlags[index]) {
					// updateEntity sets startTime only after this call returns, so new children
					// receive the previous startTime.
					EntityNodeSpawner child = new EntityNodeSpawner(toolkit, animationFrames[index], this,
							startTime);
					scratchCache.addLast(child, 0);
					activeCount++;
					usedFlags[index] = true;
				}
			}
		}
	}

	final void setStartTime(long time) {
		startTime = time;
	}

	final void reset() {
		disabled = true;
		for (ProjectileCachedNode cachedNode = (ProjectileCachedNode) cachedNodes.getNextNode((byte) -84); cachedNode != null; cachedNode = (ProjectileCachedNode) cachedNodes
				.getPreviousCursor((byte) 115)) {
			// Only mode-1 nodes that are still in the secondary list give back their share of the
			// global count.
			if (cachedNode.stateHolder.mode == 1 && cachedNode.isLinked2(0)) {
				cachedNode.unlink2(-24134);
				client.vertexGroupNodeCount--;
			}
		}
		for (int i = 0; i < modelSlots.length; i++) {
			if (modelSlots[i] != null) {
				modelSlots[i].destroy();
				modelSlots[i] = null;
			}
		}
		entityCount = 0;
		// Fresh containers give the pooled system an empty state, while modelData and the
		// 8192-slot array are kept for reuse.
		scratchCache = new ScratchCache();
		activeCount = 0;
		cachedNodes = new NodeList();
		cacheCount = 0;
		// Passing true takes the system out of the active list without clearing any statics.
		unlink(true);
		// Return this system to the pool
		PoolCachedNode.systemPool[PoolWriteState.writeIndex] = this;
		// The write index wraps through the same mask as the read index in allocate.
		PoolWriteState.writeIndex = PoolWriteState.writeIndex + 1
				& TextureBase.sizeMasks[PoolSizeCachedNode.sizeIndex];
	}

	final void setOffset(int x, int y, int z, int yaw, int pitch) {
		// Only x is kept, stored as renderLevel.
		renderLevel = x;
	}

	private EntityNodeSystem(int time, boolean flag) {
		entityCount = 0;
		scratchCache = new ScratchCache();
		activeCount = 0;
		cachedNodes = new NodeList();
		looping = false;
		cacheCount = 0;
		pendingInit = false;
		modelData = new ModelData();
		modelSlots = new SpawnedEntityNode[8192];
		init(time, flag);
	}
}
