/*
 * Sizes the toolkit's drawing surface to the whole screen when in fullscreen mode, ignoring the
 * canvas's own size.
 */
import java.awt.Canvas;
import java.awt.Dimension;

final class Animable_Object_Static {
	/**
	 * In fullscreen mode the toolkit draws at the size of the whole screen, whatever size the
	 * canvas has (ResourceCache.refreshDisplay; windowed, it takes the canvas size).
	 */
	static final void fitFullscreen(int guard, Canvas canvas) {
		// The AWT screen size, taken from the canvas's toolkit.
		Dimension screen = canvas.getToolkit().getScreenSize();
		WorldUtils.graphicsToolkit.resizeCanvas(canvas, screen.width, screen.height);
	}
}
