/**
 * A hitmark type: up to four sprites (left, top, right, bottom) around its text, the text
 * template ("%1" stands for the damage), font and colour, how long it shows, how far it drifts
 * and from which tick on it fades. Loaded by ArchiveCache (HitmarkLoader.hitmarkTable), whose
 * second archive and shared cache hold the sprites.
 */
class Hitmark extends Node {
	/**
	 * The loader that owns this type; its secondaryFile and sharedCache supply the sprites, so it
	 * must be set before any icon getter runs.
	 */
	ArchiveCache cache;
	/**
	 * A value of -1 means no sprite, and readId turns the stored 65535 into -1.
	 */
	int leftIconId = -1;
	int topIconId = -1;
	int rightIconId = -1;
	int bottomIconId = -1;
	int fontId = -1;
	int textColor = 0xffffff;
	int textOffsetY;
	int duration = 70;
	/**
	 * Stays -1 unless opcode 9 sets it.
	 */
	int fadeStart = -1;
	int moveX;
	int moveY;
	String text = "%1";

	/** Opcodes: 1-4 sprites, 5 font, 6 colour, 7 text, 8 duration, 9 fade start, 10 drift, 11 text y. */
	final void decode(byte guard, Buffer buffer) {
		// Reads opcode and value pairs until opcode 0 ends the record; any field whose opcode
		// never appears keeps its default.
		for (;;) {
			int opcode = buffer.readUByte();
			if (opcode == 0)
				return;
			if (opcode == 1)
				leftIconId = readId(buffer);
			else if (opcode == 2)
				topIconId = readId(buffer);
			else if (opcode == 3)
				rightIconId = readId(buffer);
			else if (opcode == 4)
				bottomIconId = readId(buffer);
			else if (opcode == 5)
				fontId = readId(buffer);
			else if (opcode == 6)
				textColor = buffer.readUMedInt(2);
			else if (opcode == 7)
				text = buffer.readString();
			else if (opcode == 8)
				duration = buffer.readUnsignedShort();
			else if (opcode == 9)
				fadeStart = buffer.readUnsignedShort();
			else if (opcode == 10) {
				// Drift is read as two signed shorts, x first and then y.
				moveX = buffer.readShortSignedBE(false);
				moveY = buffer.readShortSignedBE(false);
			} else if (opcode == 11)
				textOffsetY = buffer.readShortSignedBE(false);
		}
	}

	private static int readId(Buffer buffer) {
		int value = buffer.readUnsignedShort();
		// 65535, the largest unsigned short, stands for no id, so sprite and font ids go up to
		// 65534 at most.
		return value == 65535 ? -1 : value;
	}

	/** The text with the value in place of "%1". */
	final String getText(int value, byte check) {
		// Only the first "%1" is replaced: with the text "%1 (%1)" and value 12 the result is "12
		// (%1)", and a template without "%1" comes back unchanged.
		int at = text.indexOf("%1");
		if (at < 0)
			return text;
		return text.substring(0, at) + value + text.substring(at + 2);
	}

	final GLSprite getLeftIcon(int check, GraphicsToolkit toolkit) {
		return getSprite(toolkit, leftIconId);
	}

	final GLSprite getTopIcon(GraphicsToolkit toolkit, boolean check) {
		return getSprite(toolkit, topIconId);
	}

	final GLSprite getRightIcon(GraphicsToolkit toolkit, byte check) {
		return getSprite(toolkit, rightIconId);
	}

	final GLSprite getBottomIcon(GraphicsToolkit toolkit, int check) {
		return getSprite(toolkit, bottomIconId);
	}

	/**
	 * A sprite by id, kept in the loader's shared cache; null when the id is -1 or its data is
	 * not there yet.
	 */
	private GLSprite getSprite(GraphicsToolkit toolkit, int id) {
		// Negative ids, including the -1 from readId, mean there is no sprite.
		if (id < 0)
			return null;
		GLSprite sprite;
		// The lock is held only around the cache calls, not while the frames load and the sprite
		// is built.
		synchronized (cache.sharedCache) {
			sprite = (GLSprite) cache.sharedCache.getCached(false, id);
		}
		if (sprite != null)
			return sprite;
		// Gives null while the sprite's data is not available; nothing is cached in that case, so
		// a later call tries again.
		DataStore[] frames = DataStore.loadFrames(cache.secondaryFile, id, 0);
		if (frames == null)
			return null;
		// Only the first frame is used, and its alpha channel is kept.
		sprite = toolkit.a(frames[0], true);
		synchronized (cache.sharedCache) {
			cache.sharedCache.put(id, 121, sprite);
		}
		return sprite;
	}
}
