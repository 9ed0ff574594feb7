class SpriteLoaderNode {
	// Slots of the image tag table after its fixed icons (a choice: enough for any one menu
	// entry's icons, GraphicsBuffer.buildImageTags).
	private static final int TAG_SLOTS = 64;

	/**
	 * Makes the image tag table for a new toolkit (SpriteClipper.spriteArray, which
	 * BasicGameState.setSprites then installs): the sprites of the old toolkit are not kept, and
	 * buildImageTags makes the icons again from archive on use.
	 */
	static final void load(GraphicsToolkit toolkit, int guard, ArchiveCache2 archive) {
		SpriteClipper.spriteArray = new GLSprite[ImageTagState.firstSpriteIndex + TAG_SLOTS];
	}
}
