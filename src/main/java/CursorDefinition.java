/**
 * A mouse cursor: the sprite that shows it and the hotspot, the point of the sprite that is the
 * pointer's position.
 */
public class CursorDefinition {
	protected ArchiveCache2 archive;
	protected int spriteId = -1;
	protected int hotspotX;
	protected int hotspotY;

	// The cursor's image, or null while its sprite is not loaded or it has none.
	final DataStore getImage(int guard) {
		if (spriteId < 0 || !archive.ensureGroupLoaded(spriteId, (byte) 96))
			return null;
		return DataStore.load(archive, spriteId, 0);
	}
}
