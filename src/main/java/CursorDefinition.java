/**
 * A mouse cursor: the sprite that shows it and the hotspot, the point of the sprite that is the
 * pointer's position.
 *
 * The opcode layout of decode is this project's own (the stand-in server writes the same):
 * 1 the sprite id (unsigned short), 2 hotspot x (byte), 3 hotspot y (byte); 0 ends the type.
 */
public class CursorDefinition {
	/**
	 * Set by CursorLoader to the sprite archive, not the config archive the type is read from.
	 */
	protected ArchiveCache2 archive;
	/**
	 * -1 means no sprite, so getImage gives null.
	 */
	protected int spriteId = -1;
	protected int hotspotX;
	protected int hotspotY;

	// The cursor's image, or null while its sprite is not loaded or it has none.
	final DataStore getImage(int guard) {
		// When ensureGroupLoaded gives false the result is null for now; a later call can succeed
		// once the group is loaded.
		if (spriteId < 0 || !archive.ensureGroupLoaded(spriteId, (byte) 96))
			return null;
		return DataStore.load(archive, spriteId, 0);
	}

	/** Reads opcodes until 0. */
	final void decode(Buffer buffer) {
		// An unknown opcode reads no payload, so any bytes it carries would be taken as the next
		// opcodes.
		for (int opcode = buffer.readUByte(); opcode != 0; opcode = buffer.readUByte()) {
			if (opcode == 1)
				spriteId = buffer.readUnsignedShort();
			else if (opcode == 2)
				hotspotX = buffer.readUByte();
			else if (opcode == 3)
				hotspotY = buffer.readUByte();
		}
	}
}
