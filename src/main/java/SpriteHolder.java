/**
 * One shared GLSprite, which stays null until other code assigns it.
 */
final class SpriteHolder {
	static GLSprite sprite;
}
