/*
 * Holds a menu highlight colour as an RGB int and four AWT background colours, one per
 * loading-screen theme.
 */
import java.awt.Color;

class ColorPalette {
	// Text colour of a menu entry under the mouse.
	static int accentColor = 0xffff00;
	// Background of the loading screen per theme (GLXToolkit.themeIndex), beside the bar colours
	// of ModelDefinition.colors.
	static Color[] secondaryColors = { Color.black, Color.black, Color.white, Color.white };
}
