/**
 * Caches pixel rows with fewer storage rows than logical rows. getRow maps a logical row to a
 * storage row through slots, and reports through changed whether the caller must refill it. When
 * the storage is full, it takes rowList's last node and reuses that node's storage for the new
 * row; every hit is pushed back onto rowList's head. getFullImage works only when storage equals
 * the row count, and disposeCache drops every array, so the cache cannot be used afterwards.
 */
public class ImageCache {

	private RowSlot[] slots;
	private int[][] rows;
	private int rowCount;
	private int slotCount;
	/**
	 * Starting at -1 means the first single-row request for any row from 0 upward reports changed.
	 */
	private int lastRow = -1;

	private NodeList rowList = new NodeList();
	private int allocatedSlots = 0;
	protected boolean changed = false;

	static int initCount;
	static int initSeed;

	static int disposeCalls;
	static int getFullImageCalls;
	static int getRowCalls;

	static Animable[] animables;
	
	final int[] getRow(int dummyFlag, int rowNumber) {

		if (dummyFlag != -2)
			allocatedSlots = -107;
		
		getRowCalls++;
		
		/* Trivial case */
		if (~rowCount == ~slotCount) {
			changed = slots[rowNumber] == null;
			slots[rowNumber] = RowSlots.pinned;
			return rows[rowNumber];
		}
		
		/* Single-row simplification */
		if (rowCount == 1) {
			changed = ~rowNumber != ~lastRow;
			lastRow = rowNumber;
			return rows[0];
		}
		
		/* Retrieve node for specified row */
		RowSlot node = slots[rowNumber];
		
		/* Special path for already-added row */
		if (node != null) {
			changed = false;
		} else {
			changed = true;
		
			/* Next available free number */
			if (rowCount > allocatedSlots) {
				node = new RowSlot(rowNumber, allocatedSlots);
				allocatedSlots++;
			} else {
				/* Else steal previous row-slot */
				RowSlot pooledNode = (RowSlot) rowList.getLastNode((byte) -69);
				node = new RowSlot(rowNumber, pooledNode.storageIndex);
				slots[pooledNode.rowKey] = null;
				pooledNode.unlink(1976);
			}
			
			slots[rowNumber] = node;
		}
		// Hits and new rows alike move to the head, keeping recently used rows away from the end
		// that eviction takes from.
		rowList.pushHead(-17121, node);
		return rows[node.storageIndex];
	}

	final int[][] getFullImage(byte dummyFlag) {
		
		/* Statistics tracking */
		getFullImageCalls++;
		
		if (slotCount != rowCount) {
			throw new RuntimeException("Can only retrieve a full image cache");
		}
		
		if (dummyFlag < 20)
			getRow(-26, 38);
		
		/* Mark every row as in use */
		for (int i = 0; ~i > ~rowCount; i++)
			slots[i] = RowSlots.pinned;
		
		return rows;
	}

	/**
	 * The first argument is the storage row count, the second the logical row count, and the third
	 * the width of each row.
	 */
	ImageCache(int rows, int rowSize, int slots) {
		this.slotCount = rowSize;
		this.rowCount = rows;
		this.rows = new int[this.rowCount][slots];
		this.slots = new RowSlot[this.slotCount];
	}

	final void disposeCache(int dummyFlag) {
		
		/* Statistics tracking */
		disposeCalls++;
		
		if (dummyFlag < 110)
			getFullImage((byte) 80);
		for (int i = 0; ~i > ~rowCount; i++) {
			rows[i] = null;
		}
		slots = null;
		rows = null;
		rowList.clearList((byte) -85);
		rowList = null;
	}
			
	static final void allocateBuffers(int size, byte dummy) {
		
		if (dummy != 12)
			initSeed = 44;
		
		/* Allocate shared buffers */
		SpriteClipper.clipValues = new int[size];
		TooltipGroup.sharedBuffer = new int[size];
		MaxYTable.maxYValues = new int[size];
		CachedValueNode.sharedValues = new int[size];
		CachedDataNode.sharedData = new int[size];
		
		/* Statistics tracking */
		initCount++;
	}

	public static void clearAnimables(int dummyFlag) {
		if (dummyFlag < 37)
			initSeed = -4;
		animables = null;
	}
}
