/**
 * Font metrics: the advance width of each of the 256 characters (cp1252), then the ascent and
 * descent (one byte each, when present). Text may hold tags in angle brackets (<col=ff0000>,
 * <br>, <img=n>): tags take no width, <br> breaks a line, an image is as wide as its sprite.
 */
class CameraReset2 {

	static int resetY = -1;

	/**
	 * Indexed by the cp1252 byte from charIndex. Entries past the data's length stay 0, so those
	 * characters take no width.
	 */
	int[] charWidths = new int[256];
	int ascent;
	int descent;
	/**
	 * Ascent plus descent; getWrappedHeight uses it as the spacing when it is given 0.
	 */
	int lineHeight;

	/** The cp1252 byte of a character; '?' for characters cp1252 lacks. */
	static final int charIndex(char c) {
		// ASCII and 160 to 255 share their codes with cp1252, so only 128 to 159 and characters
		// above 255 go through the charset.
		if (c < 128 || c >= 160 && c < 256) {
			return c;
		}
		byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"));
		// & 0xff turns the signed byte into 0..255; for example, the euro sign encodes to byte
		// -128, which gives index 128.
		return b[0] & 0xff;
	}

	CameraReset2(byte[] data) {
		// Reads at most 256 widths; a shorter array leaves the remaining characters at width 0.
		for (int i = 0; i < 256 && i < data.length; i++) {
			charWidths[i] = data[i] & 0xff;
		}
		// Bytes 256 and 257 are optional. When they are absent, ascent and descent are 0, so
		// lineHeight is 0 and getWrappedHeight with spacing 0 returns 0.
		ascent = data.length > 256 ? data[256] & 0xff : 0;
		descent = data.length > 257 ? data[257] & 0xff : 0;
		lineHeight = ascent + descent;
	}

	static final void pause(long millis, int guard) {
		// A zero or negative time returns at once without sleeping.
		if (millis <= 0) {
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt ends the sleep early; re-setting the flag that sleep cleared lets code
			// further up still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	static final void pause(int millis, int guard) {
		pause((long) millis, guard);
	}

	/**
	 * Fills the triangle with corners (x, y), (x + ax, y + ay) and (x + bz, y + by) into layer
	 * z of ModelFaceGrid.gridData, adding one to each covered cell.
	 */
	static final void renderTriangle(int bz, int x, int guard, int ax, int z, int by, int y, int ay) {
		int[][][] grid = ModelFaceGrid.gridData;
		// Nothing is drawn when there is no grid or when z names no layer.
		if (grid == null || z < 0 || z >= grid.length) {
			return;
		}
		int[][] layer = grid[z];
		// The bounding box of the three corners limits the cells tested.
		int minX = Math.min(x, Math.min(x + ax, x + bz)), maxX = Math.max(x, Math.max(x + ax, x + bz));
		int minY = Math.min(y, Math.min(y + ay, y + by)), maxY = Math.max(y, Math.max(y + ay, y + by));
		// area is the cross product of the two edge vectors, twice the signed triangle area. A
		// value of zero means the corners are on one line, and the triangle covers nothing.
		int area = ax * by - ay * bz;
		if (area == 0) {
			return;
		}
		// The box is clamped to the layer: px and py start at 0 and stay below each array's
		// length, so columns of different sizes are respected.
		for (int px = Math.max(0, minX); px <= maxX && px < layer.length; px++) {
			for (int py = Math.max(0, minY); py <= maxY && py < layer[px].length; py++) {
				int dx = px - x, dy = py - y;
				// s and t are the edge values of the cell relative to corner (x, y). The long
				// arithmetic keeps the products from overflowing int.
				long s = (long) dx * by - (long) dy * bz, t = (long) ax * dy - (long) ay * dx;
				// Flipping both signs lets one test serve triangles of either winding.
				if (area < 0) {
					s = -s;
					t = -t;
				}
				// A cell counts when it is inside or on an edge. Example: with corners (0,0),
				// (4,0) and (0,4), area is 16. Cell (1,1) gives s = 4 and t = 4, a sum of 8 that
				// is counted. Cell (3,3) gives 24, which exceeds 16 and is skipped.
				if (s >= 0 && t >= 0 && s + t <= Math.abs(area)) {
					layer[px][py]++;
				}
			}
		}
	}

	/** Width of the text, tags skipped when tags is true. */
	final int stringWidth(boolean tags, String text) {
		// Null icons make every img tag zero-width.
		return width(text, tags, null);
	}

	final int width(String text, boolean tags, DataStore[] icons) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (tags && c == '<') {
				// A '<' with no '>' after it falls through and is measured as a plain character,
				// while "<>" is skipped as an empty tag.
				int end = text.indexOf('>', i);
				if (end > i) {
					String tag = text.substring(i + 1, end);
					// Only img tags add width, that of icon n. A bad number, an n out of range, a
					// null icon or null icons add nothing.
					if (tag.startsWith("img=") && icons != null) {
						try {
							int n = Integer.parseInt(tag.substring(4));
							if (n >= 0 && n < icons.length && icons[n] != null) {
								w += icons[n].getWidth();
							}
						} catch (NumberFormatException e) {
						}
					}
					// Jumps to the '>', and the loop's i++ then steps past it.
					i = end;
					continue;
				}
			}
			w += charWidths[charIndex(c)];
		}
		return w;
	}

	/** Splits text at <br> and wraps words to maxWidth (0 for no wrapping). */
	final String[] wrap(String text, int maxWidth, DataStore[] icons) {
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		// A limit of -1 keeps empty trailing pieces, so "a<br>" gives two lines, the second one
		// empty.
		for (String para : text.split("<br>", -1)) {
			if (maxWidth <= 0) {
				lines.add(para);
				continue;
			}
			StringBuilder line = new StringBuilder();
			// Greedy wrapping: a word moves to a new line only when the line already holds text,
			// so a word wider than maxWidth still gets a line of its own. The -1 limit keeps
			// repeated spaces as empty words.
			for (String word : para.split(" ", -1)) {
				String next = line.length() == 0 ? word : line + " " + word;
				// Example with every character 2 wide and maxWidth 10: "ab cd" measures 10 and
				// stays on one line. Adding "ef" would measure 16, so "ab cd" is emitted and "ef"
				// starts the next line.
				if (line.length() > 0 && width(next, true, icons) > maxWidth) {
					lines.add(line.toString());
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(next);
				}
			}
			// The last line of each piece is always added, even when empty, so empty text yields
			// one empty line.
			lines.add(line.toString());
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** Width of the widest line once wrapped to maxWidth. */
	final int getWrappedWidth(String text, int guard, int maxWidth, DataStore[] icons) {
		int w = 0;
		for (String line : wrap(text, maxWidth, icons)) {
			// Lines are measured with tags on, the same way wrap measures them.
			w = Math.max(w, width(line, true, icons));
		}
		return w;
	}

	final int getLineCount(int maxWidth, DataStore[] icons, boolean guard, String text) {
		return wrap(text, maxWidth, icons).length;
	}

	/** Height of the wrapped text at lineSpacing per line (the font's own when 0). */
	final int getWrappedHeight(int maxWidth, DataStore[] icons, int lineSpacing, String text, int guard) {
		if (lineSpacing == 0) {
			lineSpacing = lineHeight;
		}
		// Example: three wrapped lines at spacing 0, with ascent 10 and descent 3, give 3 × 13 =
		// 39.
		return getLineCount(maxWidth, icons, false, text) * lineSpacing;
	}
}
