/**
 * A thing placed in the scene: its render level and plane, position, the tile rectangle it covers
 * (scene tiles link to it over that rectangle) and the draw and hit-test calls the scene makes.
 */
abstract class Mobile extends Animable {
	static int hoverEndEvent;
	// Render level, which differs from plane on bridge tiles.
	byte level;
	short minTileX;
	short maxTileX;
	short minTileY;
	short maxTileY;
	// Lit with the ambient tint of its definition.
	boolean tinted;
	// Occlusion and clipping flags of the object type.
	byte flags;

	/**
	 * Level and plane are stored as bytes and the tile bounds as shorts, so these must fit -128 to
	 * 127 and -32768 to 32767.
	 */
	Mobile(int level, int plane, int x, int y, int z, int minTileX, int maxTileX, int minTileY,
			int maxTileY, boolean tinted, byte flags) {
		this.level = (byte) level;
		this.plane = (byte) plane;
		this.x = x;
		this.y = y;
		this.z = z;
		this.minTileX = (short) minTileX;
		this.maxTileX = (short) maxTileX;
		this.minTileY = (short) minTileY;
		this.maxTileY = (short) maxTileY;
		this.tinted = tinted;
		this.flags = flags;
	}

	/**
	 * Each subclass supplies the drawing and sizing calls below for its own kind of scene thing.
	 */
	abstract boolean renderModel(GraphicsToolkit toolkit, int screenX, int screenY, boolean check);

	abstract int getModelHeight(int arg);

	abstract boolean isVisible(int arg);

	abstract void clearFlags(int arg);

	abstract ViewRect getViewRect(int arg, GraphicsToolkit toolkit);

	abstract PooledEntityNode buildEntity(byte arg, GraphicsToolkit toolkit);

	abstract void reset(GraphicsToolkit toolkit, int check);

	abstract int getExtent(int arg);

	abstract boolean isModelReady(boolean arg);

	abstract boolean hasForceFlag(byte arg);

	final int computeRate(int check) {
		// A check of 41 becomes an argument of 0; any other value is passed to getExtent
		// unchanged.
		return getExtent(check == 41 ? 0 : check);
	}

	final void upload(GraphicsToolkit toolkit, int check) {
		// needsUpload is cleared before reset runs, so any value reset gives it is the one that
		// remains.
		needsUpload = false;
		reset(toolkit, check);
	}
}
