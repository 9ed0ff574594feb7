/**
 * Holds one shared colour value used for tooltip text.
 */
class TextColors {
	// Colour of the text in tooltip boxes (CompressionDecoder.drawTextBox).
	static int textColor;
}
