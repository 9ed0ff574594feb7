/**
 * Holds the shared head icon sprite array and no other state or methods.
 */
class CachedHeadIcons {
	// Head icon sprites drawn over players and NPCs, by head icon id (TextureOpGrayscale).
	static GLSprite[] headIconSprites;
}
