/**
 * Holds the sprites made for the current toolkit's layout; ItemSearch.releaseSprites frees them
 * when the toolkit goes.
 */
public class LayoutState {
	static GLSprite[] sprites;

	// The scene load threads, one per screen slot (GLResourceHandle.assignSlots hands each its
	// queue); CacheHolder.computeSlot bins by QueueConstants.queueOffset slots.
	static SceneLoadThread[] layoutSlots = new SceneLoadThread[4];

	/** True when bit 0x800 of flags is set (ChatMessageSender.isAllowedAt, before FlagCache). */
	static final boolean checkTile(int flags, int value, int guard) {
		// Which bit is a choice: the first bit of the pair MapRegionCache.isTileVisible tests.
		return (flags & 0x800) != 0;
	}


	// The lens flare definitions (FillConstants) by id, from group 30 of the config archive: the
	// group is this project's own choice (ModelLoader3 reads its definitions from group 29).
	private ArchiveCache2 archive;
	/**
	 * Keeps decoded definitions, including defaults for missing ids; the cache is built with size
	 * 64, and only the cache access is locked, never the decoding.
	 */
	private ResourceCache cache = new ResourceCache(64);

	/**
	 * The archive must not be null: every cache miss reads a file from it.
	 */
	LayoutState(ArchiveCache2 archive) {
		this.archive = archive;
	}

	/**
	 * The lens flare definition of id (ModelLoader3.buildModel); one missing from the archive is
	 * the default one, cached too. Opcodes until 0, the layout this project's own, in the order
	 * LensFlare takes them: 1 type, 2 model or texture id, 3 position (x, y, z signed shorts),
	 * 4 brightness, 5 colour, 6 directional, 7 angles (z, y, x).
	 */
	final FillConstants getFillConstants(int id, byte guard) {
		FillConstants flare;
		// The lock covers only the lookup: two threads missing the same id can both decode it, and
		// both then put it.
		synchronized (cache) {
			flare = (FillConstants) cache.getCached(false, id);
		}
		if (flare != null)
			return flare;
		flare = new FillConstants();
		// A null file falls through to a default flare, which is cached as well, so the archive is
		// not asked again for that id.
		byte[] data = archive.getFile(30, id);
		if (data != null) {
			Buffer buffer = new Buffer(data);
			// Reads opcodes until a 0 byte, each followed directly by its operands; an unknown
			// opcode throws, so the definition is neither finished nor cached.
			for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
				if (opcode == 1)
					flare.colorR = buffer.readUByte();
				else if (opcode == 2)
					flare.colorG = buffer.readUnsignedShort();
				else if (opcode == 3) {
					// Three signed shorts, stored in colorB, alpha and sizeX in that order.
					flare.colorB = buffer.readShortSignedBE(false);
					flare.alpha = buffer.readShortSignedBE(false);
					flare.sizeX = buffer.readShortSignedBE(false);
				} else if (opcode == 4)
					flare.sizeY = buffer.readUByte();
				else if (opcode == 5)
					flare.posX = buffer.readUMedInt(2);
				else if (opcode == 6)
					flare.visible = true;
				else if (opcode == 7) {
					// Three unsigned shorts, into offsetX, offsetY and intensity, following the z,
					// y, x order of the angles.
					flare.offsetX = buffer.readUnsignedShort();
					flare.offsetY = buffer.readUnsignedShort();
					flare.intensity = buffer.readUnsignedShort();
				} else
					throw new IllegalStateException("flare opcode " + opcode);
			}
		}
		synchronized (cache) {
			cache.put(id, 117, flare);
		}
		return flare;
	}
}
