/**
 * Builds the per-toolkit sprite state whenever a toolkit is made. load replaces the image tag
 * table and reloads the bar sprite arrays through sprites. sprites turns a named archive group
 * into toolkit sprites.
 */
class SpriteLoaderNode {
	// Slots of the image tag table after its fixed icons (a choice: enough for any one menu
	// entry's icons, GraphicsBuffer.buildImageTags).
	private static final int TAG_SLOTS = 64;

	/**
	 * Makes the image tag table for a new toolkit (SpriteClipper.spriteArray, which
	 * BasicGameState.setSprites then installs): the sprites of the old toolkit are not kept, and
	 * buildImageTags makes the icons again from archive on use. The actors' bars
	 * (TextureOpGrayscale.drawActorOverlays) are made anew too: the health bar's background and
	 * fill, and the timer bar's two pairs, from the sprite groups so named (the names are this
	 * project's: the files name none).
	 */
	static final void load(GraphicsToolkit toolkit, int guard, ArchiveCache2 archive) {
		// The array is replaced rather than cleared, so every sprite of the old toolkit is dropped
		// at once.
		SpriteClipper.spriteArray = new GLSprite[ImageTagState.firstSpriteIndex + TAG_SLOTS];
		// Either array is null when its group or frames are missing, so code that reads them must
		// allow for null.
		SpriteDefaults.defaultSprites = sprites(toolkit, archive, "hitbar_default");
		HitbarSprites.healthSprites = sprites(toolkit, archive, "timerbar_default");
	}

	private static GLSprite[] sprites(GraphicsToolkit toolkit, ArchiveCache2 archive, String name) {
		int group = archive.getGroupId(name, (byte) 100);
		// A name that getGroupId answers with -1 is treated as absent and never reaches
		// loadFrames.
		DataStore[] frames = group == -1 ? null : DataStore.loadFrames(archive, group, 0);
		if (frames == null)
			return null;
		GLSprite[] sprites = new GLSprite[frames.length];
		for (int frame = 0; frame < frames.length; frame++)
			sprites[frame] = toolkit.a(frames[frame], true);
		return sprites;
	}
}
