/**
 * The collision flags of one plane (WidgetUtils.wrappers): flags[x - offsetX][y - offsetY].
 * Also wraps exceptions with where they passed.
 */
class ExceptionWrapper {
	int[][] flags;
	int offsetX;
	int offsetY;

	// Blocks the floor of a tile: bit 0x200000, which every movement mask tests (Node_TextureOp_Wave).
	final void applyFlag(int x, int y, int unused) {
		// The offsets turn world coordinates into array indices; a tile outside the plane's bounds
		// throws ArrayIndexOutOfBoundsException.
		flags[x - offsetX][y - offsetY] |= 0x200000;
	}

	/** Adds where to the trail of a WrappedRuntimeException, wrapping other exceptions first. */
	static final WrappedRuntimeException wrap(Throwable throwable, String where) {
		WrappedRuntimeException wrapped;
		// An exception that is already wrapped is reused, and its message grows by one
		// space-separated place per call, so the trail reads from innermost to outermost.
		if (throwable instanceof WrappedRuntimeException) {
			wrapped = (WrappedRuntimeException) throwable;
			wrapped.message = wrapped.message + ' ' + where;
		} else {
			wrapped = new WrappedRuntimeException(throwable, where);
		}
		return wrapped;
	}

	/**
	 * Marks a tile as loaded while a region or chunk is read (LandscapeBuilder): clears the bit
	 * 0x1000000 that stands for a tile no map data has reached yet.
	 */
	final void setFlag(int x, byte guard, int y) {
		// Which bit is a choice: one above every bit the movement masks test (Node_TextureOp_Wave).
		flags[x - offsetX][y - offsetY] &= ~0x1000000;
	}

	/**
	 * Ages the models built for the actor-pair cylinders (ModelCaches.cylinderModels), which no
	 * other flush reaches; age 50 as ModelNode.flushModels gives the other model cache.
	 */
	static final void flushCache(int age, int guard) {
		// Locking on the cache itself keeps other threads that synchronize on it from using it
		// while its entries are aged.
		synchronized (ModelCaches.cylinderModels) {
			ModelCaches.cylinderModels.ageEntries(age, 21533);
		}
	}
}
