/**
 * Static helpers that work on client node lists and buffers. They remove an NPC's link from
 * NodeHolder.nodeList, set fields on a cached keyed node, read a DescriptorData record and
 * register a timed node action.
 */
public class NodeListUtil {

	static int delegateCount;

	static int createdNodeCount;

	static int readCount;

	static int searchCount;

	static final void removeNpcFromList(Npc npc, int mode) {
		searchCount++;
		NpcLink link = (NpcLink) NodeHolder.nodeList.getNextNode((byte) -84);
		// Only mode 9 searches; any other mode returns after fetching the first link.
		if (mode == 9) {
			for (; link != null; link = (NpcLink) NodeHolder.nodeList.getPreviousCursor((byte) 99)) {
				if (link.npc == npc) {
					if (link.linkedNode != null) {
						// A linked node is handed to the tail of CacheState.linkList before the
						// link is unlinked, and the search stops at the first match.
						CacheState.linkList.pushTail(link.linkedNode, 0);
						link.linkedNode = null;
					}
					link.unlink(mode ^ 0x7b1);
					return;
				}
			}

		}
	}

	static final void setCachedNodeFields(int width, int typeId, int key, int flagsValue) {
		createdNodeCount++;
		CachedNodeKeyed node = GLDrawableModel.getCachedNode(key, 9, -1428737160);
		// For a width from 20 to 58 the inner division is zero, so this throws
		// ArithmeticException.
		int divisor = 50 / ((width - 20) / 39);
		node.markPersistent((byte) -124);
		node.typeId = typeId;
		node.flagsValue = flagsValue;
	}

	static final DescriptorData readDescriptor(Buffer buffer, int i) {
		if (i > -9)
			removeNpcFromList(null, -117);
		readCount++;
		// Java evaluates the arguments left to right, so the record reads four signed shorts, two
		// unsigned medium ints and one unsigned byte, which is 15 bytes in that order.
		return new DescriptorData(buffer.readShortSignedBE(false), buffer.readShortSignedBE(false),
				buffer.readShortSignedBE(false), buffer.readShortSignedBE(false), buffer.readUMedInt(2),
				buffer.readUMedInt(2), buffer.readUByte());
	}

	static final void applyNodeAction(int i, int value, byte b) {
		TimedNode.registerTimed(true, value, i);
		if (b == 12)
			delegateCount++;
	}

}
