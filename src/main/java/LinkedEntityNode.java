/**
 * Adds a second pair of links, previousSub and nextSub, so a node can sit in a second list
 * alongside EntityNode's. It also has a helper that allocates a cols*rows*height byte buffer and
 * has ServerConnection.generate fill it.
 */
class LinkedEntityNode extends EntityNode {
	static SeekableFile seekableFile;
	protected LinkedEntityNode previousSub;
	static int buildCount;
	static PendingNode pendingNode = null;
	static int lastIndex = -1;
	static int unlinkCount2;
	protected LinkedEntityNode nextSub;

	public static void clearStatics(boolean bool) {
		pendingNode = null;
		seekableFile = null;
		if (!bool) {
			seekableFile = null;
		}
	}

	static final byte[] createBuffer(float startX, float startY, int width, int height, float stepX, int mode, PaletteData palette,
			float scaleX, float scaleY, int rows, int cols) {
		buildCount++;
		byte[] buffer = new byte[cols * rows * height];
		ServerConnection.generate(stepX, cols, startY, width, startX, height, rows, scaleY, scaleX, palette, mode, 0, buffer);
		return buffer;
	}

	final void unlinkSub(int flag) {
		int temp = 52 % ((flag - 56) / 46);
		unlinkCount2++;
		// This is the same splice as EntityNode.unlink, applied to the secondary links; a node
		// without previousSub is left as it is.
		if (previousSub != null) {
			previousSub.nextSub = nextSub;
			nextSub.previousSub = previousSub;
			nextSub = null;
			previousSub = null;
		}
	}

	public LinkedEntityNode() {
	}
}
