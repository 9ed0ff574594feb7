/** One item lying on a tile: item id and amount, kept in the tile's ItemPile. */
class GroundItemNode extends Node {
	int itemId;
	int amount;

	GroundItemNode(int itemId, int amount) {
		this.itemId = itemId;
		this.amount = amount;
	}

	/** Reports a client error (a message and, when there is one, its exception) on stderr. */
	static final void reportError(int check, String message, Throwable cause) {
		// The check argument is ignored. The message is always printed, and only a non-null cause
		// adds its stack trace, so a null cause prints just the one line.
		System.err.println("Error: " + message);
		if (cause != null)
			cause.printStackTrace();
	}
}
