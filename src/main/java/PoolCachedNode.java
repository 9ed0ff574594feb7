final class PoolCachedNode {
	/**
	 * Its length is one more than the mask that TextureBase.sizeMasks gives at
	 * PoolSizeCachedNode.sizeIndex.
	 */
	static EntityNodeSystem[] systemPool = new EntityNodeSystem[TextureBase.sizeMasks[PoolSizeCachedNode.sizeIndex] + 1];
}
