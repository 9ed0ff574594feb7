/*
 * Holds the four loading-screen text colours, one per theme.
 */
import java.awt.Color;

class ColorTable {
	// Text colour of the loading screen per theme (GLXToolkit.themeIndex).
	static Color[] tertiaryColors = { Color.white, Color.white, Color.black, Color.black };
}
