/**
 * The loaded frame sets by archive group, and the application of one frame to a model. A model
 * that keeps no vertex labels is moved as one group: every transform of the frame applies to all
 * its vertices.
 */
class FrameSetCache {
	static HashTable frameSets = new HashTable(64);

	/** The frame set of the given file in the given group, or null while it loads. */
	static final AnimFrameSet getFrame(int group, int file) {
		FrameSetCachedNode node = (FrameSetCachedNode) frameSets.get(group, true);
		if (node == null) {
			node = new FrameSetCachedNode(group);
			frameSets.put(116, node, group);
		}
		if (!node.loadEntries((byte) 100) || file >= node.frameSets.length)
			return null;
		return node.frameSets[file];
	}

	/** Applies the frame's transforms in order, then turns the model by rotation quarter turns. */
	static final void applyFrame(AnimFrameSet frame, DrawableModel model, int rotation) {
		int originX = 0, originY = 0, originZ = 0;
		int n = model.vertexCount;
		for (int i = 0; i < frame.frameCount; i++) {
			int type = frame.definition.types[frame.indices[i]];
			int dx = frame.xValues[i], dy = frame.yValues[i], dz = frame.zValues[i];
			if (type == 0) {
				originX = originY = originZ = 0;
				if (n > 0) {
					for (int v = 0; v < n; v++) {
						originX += model.vertexX[v];
						originY += model.vertexY[v];
						originZ += model.vertexZ[v];
					}
					originX = originX / n + dx;
					originY = originY / n + dy;
					originZ = originZ / n + dz;
				}
			} else if (type == 1) {
				model.H(dx, dy, dz);
			} else if (type == 2) {
				model.H(-originX, -originY, -originZ);
				model.VA(dz);
				model.FA(dx);
				model.a(dy);
				model.H(originX, originY, originZ);
			} else if (type == 3) {
				model.H(-originX, -originY, -originZ);
				model.O(dx, dy, dz);
				model.H(originX, originY, originZ);
			}
		}
		if ((rotation & 3) != 0)
			model.a((rotation & 3) * 4096);
	}
}
