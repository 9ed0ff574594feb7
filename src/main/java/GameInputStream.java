/**
 * Holds one shared AWT canvas in a static field, null until assigned.
 */
final class GameInputStream {
	static java.awt.Canvas canvas;
}
