/**
 * Holds the sprites made for the current toolkit's layout; ItemSearch.releaseSprites frees them
 * when the toolkit goes.
 */
public class LayoutState {
	static GLSprite[] sprites;
}
