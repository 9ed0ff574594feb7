/*
 * Holds 100 shared AWT rectangles, one per clip slot, all null at first.
 */
import java.awt.Rectangle;

class ClipAnimable {
	// Screen box of each top-level component of the root interface, by its clip slot (client).
	static Rectangle[] rectangles = new Rectangle[100];
}
