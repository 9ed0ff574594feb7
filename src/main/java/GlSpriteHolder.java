/**
 * Holds one shared GL sprite in a static field, null until assigned.
 */
class GlSpriteHolder {
	static GLSprite glSprite;
}
