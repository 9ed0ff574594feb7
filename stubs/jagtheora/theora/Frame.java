/*
 * Stand-in for jagtheora.theora.Frame, the native Theora library's decoded picture as ARGB pixels,
 * b wide and a high. With no Theora decoder in Java it stays a blank (black) picture.
 */
package jagtheora.theora;

import java.util.Arrays;

public class Frame {
	public int[] pixels;
	public final int b;
	public final int a;

	public Frame(int width, int height) {
		b = width;
		a = height;
		pixels = new int[width * height];
		Arrays.fill(pixels, 0xff000000);
	}

	/** Frees the picture. */
	public void a() {
		pixels = null;
	}
}
