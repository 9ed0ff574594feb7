/**
 * A font as a toolkit draws it: the metrics of a CameraReset2 and one glyph per character. The
 * toolkit's subclass draws single glyphs; text layout (tags, shadow, wrapping, alignment) is here.
 */
abstract class AnimationCache {

	/**
	 * Draws text for a toolkit. drawString and the left-aligned and wrapped drawText overloads
	 * parse tags through drawLine, while the wave, sway and shake effects go through drawMoving.
	 * Every glyph reaches the subclass through fa, and the font's ascent and character widths fix
	 * the positions. The static get is a separate lookup of scene objects by tile.
	 */
	static int cacheIndex = -1;
	static int currentLoadId = -1;
	static int rootInterfaceId = -1;

	GraphicsToolkit toolkit;
	CameraReset2 font;

	/**
	 * The object of the given type standing with its origin on tile (x, y) of level, or null.
	 */
	static final Object get(int level, int x, int y, Class<?> type) {
		// Only objects whose origin is exactly (x, y) match, so an object covering several tiles
		// is found from its corner tile alone. The first match in link order wins.
		LocTile tile = SceneData.locTiles[level][x][y];
		if (tile == null) {
			return null;
		}
		for (PooledMobileLink link = tile.mobileLinks; link != null; link = link.next) {
			Mobile mobile = link.mobile;
			if (type.isInstance(mobile) && mobile.minTileX == x && mobile.minTileY == y) {
				return mobile;
			}
		}
		return null;
	}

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
		// Null text draws nothing, not even the shadow.
		if (text == null) {
			return;
		}
		// The shadow is drawn first so that the main pass covers it.
		if (shadow != -1) {
			drawLine(text, x + 1, y + 1, shadow, tags, false, null);
		}
		drawLine(text, x, y, colour, tags, true, null);
	}

	/**
	 * With useTags false (the shadow pass) colour tags are ignored, so the shadow keeps one
	 * colour, and icons are skipped but still advance x, so the shadow glyphs line up with the
	 * main pass.
	 */
	private final void drawLine(String text, int x, int y, int colour, boolean tags, boolean useTags, DataStore[] icons) {
		int base = colour;
		int top = y - font.ascent;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (tags && c == '<') {
				int end = text.indexOf('>', i);
				// A '<' with no '>' after it is drawn as an ordinary character.
				if (end > i) {
					String tag = text.substring(i + 1, end);
					if (useTags && tag.startsWith("col=")) {
						try {
							// Example: <col=ff0000> gives 0xffff0000. Bad hex leaves the colour
							// unchanged.
							colour = 0xff000000 | Integer.parseInt(tag.substring(4), 16);
						} catch (NumberFormatException e) {
						}
					} else if (useTags && tag.equals("/col")) {
						// Goes back to the colour the line started with, not to the colour of an
						// outer tag.
						colour = base;
					} else if (tag.startsWith("img=") && icons != null) {
						try {
							int n = Integer.parseInt(tag.substring(4));
							if (n >= 0 && n < icons.length && icons[n] != null) {
								if (useTags) {
									toolkit.a(icons[n], true).draw(x, y - icons[n].getHeight() + 1);
								}
								// x advances only for a valid icon index; an out-of-range index
								// adds no space.
								x += icons[n].getWidth();
							}
						} catch (NumberFormatException e) {
						}
					}
					// Any tag, known or not, is skipped whole and never drawn as text.
					i = end;
					continue;
				}
			}
			int index = CameraReset2.charIndex(c);
			// Spaces only advance x and draw no glyph.
			if (c != ' ') {
				// The last argument is true in the shadow pass only.
				fa(c, x, top, colour, !useTags);
			}
			x += font.charWidths[index];
		}
	}

	/** Draws one line centred on x with a shadow one pixel down and right (unless shadow is -1). */
	final void drawTextShadowed(int y, String text, int shadow, int x, int colour, byte guard) {
		// Example: text 40 pixels wide at x = 100 starts at 80.
		drawString(y, x - font.stringWidth(true, text) / 2, text, true, colour, shadow);
	}

	/** Centred text whose characters ride a vertical wave amplitude pixels high. */
	final void drawTextWave(int shadow, int x, int amplitude, int y, int colour, String text, int tick) {
		drawMoving(text, x, y, colour, shadow, 1, tick, amplitude);
	}

	/** Centred text whose characters sway sideways by up to five pixels. */
	final void drawTextOutlined(int y, int colour, int unused, String text, int x, int shadow, int tick) {
		drawMoving(text, x, y, colour, shadow, 2, tick, 5);
	}

	/** Centred text shaking vertically, by up to seven pixels scaled by strength / 150. */
	final void drawTextWobble(int strength, int x, String text, int tick, int shadow, int colour, byte guard, int y) {
		// Example: strength 150 gives 7 pixels and strength 75 gives 3; a negative strength gives
		// 0, so the text stays still.
		drawMoving(text, x, y, colour, shadow, 3, tick, 7 * Math.max(0, strength) / 150);
	}

	/** Left-aligned text with icons for <img=n> tags. */
	final void drawText(String text, int y, DataStore[] icons, int x, int shadow, byte guard, int colour, int[] palette) {
		if (shadow != -1) {
			drawLine(text, x + 1, y + 1, shadow, true, false, icons);
		}
		drawLine(text, x, y, colour, true, true, icons);
	}

	/**
	 * Tags are not parsed here: every character, tag text included, is drawn, and each glyph's
	 * shadow is drawn just before it.
	 */
	private final void drawMoving(String text, int x, int y, int colour, int shadow, int mode, int tick, int amplitude) {
		x -= font.stringWidth(true, text) / 2;
		int top = y - font.ascent;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int dx = 0, dy = 0;
			if (mode == 1) {
				// The phase moves along the text and over time, so the wave travels. Mode 3 feeds
				// tick in unscaled, so its shake changes much faster.
				dy = (int) (Math.sin(i / 2.0 + tick / 5.0) * amplitude);
			} else if (mode == 2) {
				dx = (int) (Math.sin(i / 5.0 + tick / 5.0) * amplitude);
			} else {
				dy = (int) (Math.sin(i / 1.5 + tick) * amplitude);
			}
			if (c != ' ') {
				if (shadow != -1) {
					fa(c, x + dx + 1, top + dy + 1, shadow, true);
				}
				fa(c, x + dx, top + dy, colour, false);
			}
			x += font.charWidths[CameraReset2.charIndex(c)];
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
		// 0 means use the font's own line height.
		if (lineSpacing == 0) {
			lineSpacing = font.lineHeight;
		}
		String[] lines = font.wrap(text, width, icons);
		// Example: three lines at spacing 12 fill 36 pixels, so in a box 100 high, middle
		// alignment moves them down by 32.
		int total = lines.length * lineSpacing;
		// ascent is added because drawLine takes a baseline and y is the top of the box.
		int lineY = y + font.ascent + offsetY;
		if (alignY == 1) {
			lineY += (height - total) / 2;
		} else if (alignY == 2) {
			lineY += height - total;
		}
		for (String line : lines) {
			int w = font.width(line, true, icons);
			int lineX = x + offsetX;
			// Each line is aligned by its own measured width. Example: a 30-pixel line in an
			// 80-pixel box is centred 25 pixels in.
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
