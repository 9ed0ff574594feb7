/**
 * A font as a toolkit draws it: the metrics of a CameraReset2 and one glyph per character. The
 * toolkit's subclass draws single glyphs; text layout (tags, shadow, wrapping, alignment) is here.
 */
abstract class AnimationCache {

	static int cacheIndex = -1;
	static int currentLoadId = -1;
	static int rootInterfaceId = -1;

	GraphicsToolkit toolkit;
	CameraReset2 font;

	AnimationCache(GraphicsToolkit toolkit, CameraReset2 font) {
		this.toolkit = toolkit;
		this.font = font;
	}

	/** Draws the glyph of chr with its top-left at (x, y) in colour. */
	abstract void fa(char chr, int x, int y, int colour, boolean shadow);

	abstract void renderCharacter(char chr, int x, int y, int colour, boolean shadow, AbstractCameraState state,
			int maskX, int maskY);

	/**
	 * Draws one line with its baseline at y. A shadow colour other than -1 draws the text once
	 * more, one pixel down and right, first. Tags <col=rrggbb> and </col> change the colour.
	 */
	final void drawString(int y, int x, String text, boolean tags, int colour, int shadow) {
		if (text == null) {
			return;
		}
		if (shadow != -1) {
			drawLine(text, x + 1, y + 1, shadow, tags, false, null);
		}
		drawLine(text, x, y, colour, tags, true, null);
	}

	private final void drawLine(String text, int x, int y, int colour, boolean tags, boolean useTags, DataStore[] icons) {
		int base = colour;
		int top = y - font.ascent;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (tags && c == '<') {
				int end = text.indexOf('>', i);
				if (end > i) {
					String tag = text.substring(i + 1, end);
					if (useTags && tag.startsWith("col=")) {
						try {
							colour = 0xff000000 | Integer.parseInt(tag.substring(4), 16);
						} catch (NumberFormatException e) {
						}
					} else if (useTags && tag.equals("/col")) {
						colour = base;
					} else if (tag.startsWith("img=") && icons != null) {
						try {
							int n = Integer.parseInt(tag.substring(4));
							if (n >= 0 && n < icons.length && icons[n] != null) {
								if (useTags) {
									toolkit.a(icons[n], true).draw(x, y - icons[n].getHeight() + 1);
								}
								x += icons[n].getWidth();
							}
						} catch (NumberFormatException e) {
						}
					}
					i = end;
					continue;
				}
			}
			int index = CameraReset2.charIndex(c);
			if (c != ' ') {
				fa(c, x, top, colour, !useTags);
			}
			x += font.charWidths[index];
		}
	}

	/**
	 * Draws text wrapped into the box at (x, y) of width by height. alignX 0, 1 and 2 put lines
	 * left, centred and right; alignY likewise top, middle and bottom. lineSpacing 0 takes the
	 * font's line height. Returns the number of lines.
	 */
	final int drawText(int colour, int width, int y, DataStore[] icons, int alignX, int x, int lineSpacing,
			AbstractCameraState mask, int shadow, String text, int height, int offsetX, int offsetY, int guard, int alignY,
			int[] unusedB) {
		if (text == null) {
			return 0;
		}
		if (lineSpacing == 0) {
			lineSpacing = font.lineHeight;
		}
		String[] lines = font.wrap(text, width, icons);
		int total = lines.length * lineSpacing;
		int lineY = y + font.ascent + offsetY;
		if (alignY == 1) {
			lineY += (height - total) / 2;
		} else if (alignY == 2) {
			lineY += height - total;
		}
		for (String line : lines) {
			int w = font.width(line, true, icons);
			int lineX = x + offsetX;
			if (alignX == 1) {
				lineX += (width - w) / 2;
			} else if (alignX == 2) {
				lineX += width - w;
			}
			if (shadow != -1) {
				drawLine(line, lineX + 1, lineY + 1, shadow, true, false, icons);
			}
			drawLine(line, lineX, lineY, colour, true, true, icons);
			lineY += lineSpacing;
		}
		return lines.length;
	}
}
