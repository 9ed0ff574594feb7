/**
 * One mouse event as the input code queues it: the button (0 left, 1 middle, 2 right; -1 for a
 * move), the position on the canvas and the time it happened.
 */
public class MouseEvent extends Node {
	/** Time of the last move written into a mouse-move packet. */
	static long lastMoveTime;

	/**
	 * Negative marks a move: takeEvents sends button 0 and above to clicks and the rest to the
	 * move queue.
	 */
	private int button;
	private int x;
	private int y;
	private long time;

	MouseEvent(int button, int x, int y, long time) {
		this.button = button;
		this.x = x;
		this.y = y;
		this.time = time;
	}

	/**
	 * Like the other getters, this returns the value fixed by the constructor; nothing in the
	 * class changes an event after it is made.
	 */
	final int getButton(int guard) {
		return button;
	}

	final int getX(int guard) {
		return x;
	}

	final int getY(int guard) {
		return y;
	}

	final long getTime(byte guard) {
		return time;
	}
}
