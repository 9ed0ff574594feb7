/**
 * A circular doubly linked list around a sentinel head: it is empty when the head links to itself,
 * nodes are pushed at either end and removed by unlinking, and one cursor set by getNextNode or
 * getLastNode is then stepped forward or backward. transferNodes splices a run of nodes onto the
 * end of another list. The static fields are call counters and values that other code reads and
 * writes.
 */
public class NodeList {
	static int getPreviousNodeCalls;
	static int spareCounterA;
	static int getLastNodeCalls;
	static OutgoingPacket outgoingPacket = new OutgoingPacket(10, 3);
	static int getStaticEntryCountCalls;
	static int setFrameRateCalls;
	static int sizeCalls;
	static int pushTailCalls;
	static int transferNodesCalls;
	static int isEmptyCalls;
	static int getNextNodeCalls;
	static int popHeadCalls;
	static int getPreviousCursorCalls;
	static int clearListCalls;
	static int pushHeadCalls;
	static int[] unusedIndexes = null;
	static int spareCounterB;
	// Use-on entries added for NPCs (InteractionBase.addNpcMenuEntries).
	static int entryCount;
	protected Node head = new Node();
	private Node cursor;
	static int moveHeadCalls;

	static final int getStaticEntryCount(byte stream) {
		++getStaticEntryCountCalls;
		if (stream >= -116) {
			outgoingPacket = null;
		}

		return EntityNodeState.lastIndex;
	}

	final int size(int guard) {
		++sizeCalls;
		int count = 0;
		Node node = this.head.next;
		if (guard >= -97) {
			return 66;
		} else {
			// Counts by walking from the first node back round to the head, so the cost grows with
			// the list; only a guard below -97 counts, and any other guard returns 66.
			while (this.head != node) {
				node = node.next;
				++count;
			}

			return count;
		}
	}

	final Node getNextNode(byte b) {
		if(b != -84) {
			return null;
		} else {
			++getNextNodeCalls;
			Node node = this.head.next;
			if(node == this.head) {
				this.cursor = null;
				return null;
			} else {
				// The cursor is left on the second node so getPreviousCursor continues forward
				// from here.
				this.cursor = node.next;
				return node;
			}
		}
	}

	/**
	 * Moves sourceNode and everything after it to the end of targetList, leaving this list ending
	 * at sourceNode's predecessor: with A, B, C and sourceNode B, this list keeps A and targetList
	 * gains B, C. When sourceNode is the head nothing moves.
	 */
	private final void transferNodes(Node sourceNode, byte b, NodeList targetList) {
		int check = -14 % ((b - 29) / 60);
		++transferNodesCalls;
		Node oldTail = this.head.prev;
		this.head.prev = sourceNode.prev;
		this.head.prev.next = this.head;
		if (this.head != sourceNode) {
			sourceNode.prev = targetList.head.prev;
			sourceNode.prev.next = sourceNode;
			targetList.head.prev = oldTail;
			targetList.head.prev.next = targetList.head;
		}

	}

	final Node popHead(int guard) {
		if(guard <= 80) {
			this.clearList((byte)53);
		}

		++popHeadCalls;
		Node node = this.head.next;
		if(this.head == node) {
			return null;
		} else {
			// Removes and returns the first node, or returns null when the list is empty; the
			// cursor is not touched.
			node.unlink(1976);
			return node;
		}
	}

	final Node getPreviousCursor(byte b) {
		if(b <= 90) {
			this.popHead(25);
		}

		++getPreviousCursorCalls;
		// Returns the cursor node and moves forward; reaching the head ends the walk with null.
		// The cursor must first be set by getNextNode or getLastNode.
		Node node = this.cursor;
		if(node == this.head) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	static final void setFrameRate(int framesPerSecond, byte b) {
		// 50 frames per second gives 20,000,000 ns per frame; zero throws ArithmeticException from
		// the long division.
		FrameTimer.nanosPerFrame = 1000000000L / (long)framesPerSecond;
		if(b == 124) {
			++setFrameRateCalls;
		}

	}

	public static void clearStatics(byte b) {
		if (b > 103) {
			unusedIndexes = null;
			outgoingPacket = null;
		}

	}

	final boolean isEmpty(int guard) {
		if(guard != 15590) {
			this.getPreviousCursor((byte)-112);
		}

		++isEmptyCalls;
		if(this.head != this.head.next) {
			return false;
		} else {
			return true;
		}
	}

	final Node getPreviousNode(byte b) {
		++getPreviousNodeCalls;
		Node node = this.cursor;
		if(node == this.head) {
			this.cursor = null;
			return null;
		} else {
			// Steps backward, pairing with getLastNode for a tail-to-head walk; any byte but -114
			// still moves the cursor but returns null.
			this.cursor = node.prev;
			return b != -114 ? null : node;
		}
	}

	final void pushTail(Node node, int guard) {
		if(guard != 0) {
			this.pushHead(-66, (Node)null);
		}

		// A node still linked elsewhere is unlinked first so it is not spliced into two chains.
		if(node.prev != null) {
			node.unlink(1976);
		}

		++pushTailCalls;
		// Links the node between the old tail and the head, so on an empty list it becomes both
		// first and last.
		node.prev = this.head.prev;
		node.next = this.head;
		node.prev.next = node;
		node.next.prev = node;
	}

	final void clearList(byte b) {
		while(true) {
			// Unlinks from the front until only the head is left, then drops the cursor, which may
			// have pointed at a removed node.
			Node node = this.head.next;
			if(this.head == node) {
				if(b > -65) {
					getStaticEntryCount((byte)-28);
				}

				++clearListCalls;
				this.cursor = null;
				return;
			}

			node.unlink(1976);
		}
	}

	final void moveHeadTo(int guard, NodeList targetList) {
		int check = -51 / ((guard - 68) / 57);
		// Passing the first node moves every node to targetList and leaves this list empty; an
		// empty list moves nothing.
		this.transferNodes(this.head.next, (byte)-104, targetList);
		++moveHeadCalls;
	}

	final void pushHead(int guard, Node node) {
		if(guard != -17121) {
			this.transferNodes((Node)null, (byte)49, (NodeList)null);
		}

		++pushHeadCalls;
		if(node.prev != null) {
			node.unlink(1976);
		}

		// Links the node between the head and the old first node.
		node.next = this.head.next;
		node.prev = this.head;
		node.prev.next = node;
		node.next.prev = node;
	}

	public NodeList() {
		// The head pointing at itself both ways is the empty state that every method checks for.
		this.head.next = this.head;
		this.head.prev = this.head;
	}

	final Node getLastNode(byte b) {
		++getLastNodeCalls;
		if(b != -69) {
			this.cursor = null;
		}

		Node node = this.head.prev;
		if(node == this.head) {
			this.cursor = null;
			return null;
		} else {
			// The cursor is left on the predecessor so getPreviousNode can walk toward the front.
			this.cursor = node.prev;
			return node;
		}
	}
}
