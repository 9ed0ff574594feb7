/**
 * Walks a NodeList whose head acts as a sentinel: firstNode returns the node after head, and each
 * nextNode returns the stored successor until the walk reaches head again. currentNode always
 * holds the next node to hand out, so the list must be set before firstNode is called.
 */
public class NodeCursor {

	private NodeList list;
	
	private Node currentNode;
	
	/* Basic statistics */
	static int setListCalls;
	static int firstNodeCalls;
	static int nextNodeCalls;
	static int renderRangeCalls;
	
	final Node nextNode(boolean dummyFlag) {
		
		if (!dummyFlag)
			currentNode = null;
		
		/* Statistics tracking */
		nextNodeCalls++;
		
		Node node = currentNode;
		// Arriving back at head means the circle is done, so the cursor empties and returns null.
		if (list.head == node) {
			currentNode = null;
			return null;
		}
		
		currentNode = node.next;
		return node;
	}
	
	static final void renderRange(int x, int y, int material, int alpha, byte dummyFlag) {
		
		/* Statistics tracking */
		renderRangeCalls++;
		
		if (dummyFlag == -67) {
			// ~x < ~y means x > y, so fillRow always receives the larger value first.
			if (~x < ~y) {
				RowFiller.fillRow(x, y, (byte) 57, PixelRows.rows[material], alpha);
			} else {
				RowFiller.fillRow(y, x, (byte) 57, PixelRows.rows[material], alpha);
			}
		}
	}

	final void setList(byte dummyFlag, NodeList newList) {
		if (dummyFlag > 33) {
			
			/* Statistics tracking */
			setListCalls++;
			
			list = newList;
		}
	}
	
	final Node firstNode(byte dummyFlag) {
		if (dummyFlag != 127)
			return null;
		
		/* Statistics tracking */
		firstNodeCalls++;
		
		Node node = list.head.next;
		if (list.head == node) {
			currentNode = null;
			return null;
		}
		
		currentNode = node.next;
		return node;
	}

	public NodeCursor() {
	
	}

	NodeCursor(NodeList list) {
		this.list = list;
	}
}
