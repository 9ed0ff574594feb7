/**
 * A single shared GLSprite slot, which stays null until some code assigns it.
 */
class SpriteSlotB {
	// A toolkit-bound sprite, dropped with the others when the toolkit changes (ShaderBuffer.clearSprites).
	static GLSprite glSprite;
}
