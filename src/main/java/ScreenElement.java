/**
 * One element of a toolkit-drawn loading screen (a sprite, a filled background): isVisible
 * reports whether it can be drawn yet (flag 8 is the normal call), draw draws it, tick advances
 * it once per frame.
 */
interface ScreenElement {

	boolean isVisible(byte flag);

	/**
	 * The interface fixes only the order of the two flags, hidden then reposition; implementations
	 * give them meaning.
	 */
	void draw(boolean hidden, boolean reposition);

	void tick(byte flag);
}
