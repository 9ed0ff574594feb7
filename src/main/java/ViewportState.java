/**
 * Holds the last actor label's screen position and the viewport width. Reads saved player
 * variables from the settings file into VarpValues. Keeps SpriteCatalog's screen size in step with
 * the canvas, raising ResizeState.pending when it changes. update does the same check as refresh.
 */
class ViewportState {
	// Place in the scene box of the last projected actor label: x, then y (-1 when off screen).
	static int[] offsets = new int[2];
	// Width of the scene viewport as SpriteSlot.drawLayer last set it (GLRenderableTileHandler).
	static int flags;

	/**
	 * Reads the settings file (FileLoader.loadFileData): the saved player variables, a count
	 * (unsigned short) then each variable's id (unsigned short) and value (int). The layout is this
	 * project's; ids outside the variables table are skipped.
	 */
	static final void loadSettings(int guard, Buffer buffer) {
		// That the file holds the persistent variables is read from ClientVars.persistentVarps,
		// whose changes make it due for a save.
		int count = buffer.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			int id = buffer.readUnsignedShort();
			// The value is read even when the id is skipped, so the next record starts at the
			// right byte. For example, id 5000 is passed over, as VarpValues holds 4000 entries.
			int value = buffer.readInt(123);
			if (id < VarpValues.values.length)
				VarpValues.values[id] = value;
		}
	}

	/**
	 * Keeps the screen size current (SpriteCatalog.screenWidth and screenHeight): when the canvas
	 * has a new size, it is stored and a resize is marked pending (ResizeState), which the tick then
	 * lays the interface out for.
	 */
	static final void refresh(int guard) {
		// That this per-tick step is the canvas size check is a choice: the callers do not show it.
		java.awt.Canvas canvas = GameInputStream.canvas;
		// Until a canvas exists, nothing changes.
		if (canvas == null)
			return;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// A zero or negative size leaves the stored size and the pending flag as they were.
		if (width <= 0 || height <= 0)
			return;
		// A size equal to the stored one sets nothing, so pending is raised once per change, not
		// on every tick. It is not cleared here.
		if (width != SpriteCatalog.screenWidth || height != SpriteCatalog.screenHeight) {
			SpriteCatalog.screenWidth = width;
			SpriteCatalog.screenHeight = height;
			ResizeState.pending = true;
		}
	}

	/** The same size check, made between the planes of a long map decode (MapLoader). */
	static final void update(int guard) {
		refresh(guard);
	}
}
