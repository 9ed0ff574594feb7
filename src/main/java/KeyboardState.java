import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The canvas keyboard (SceneData.createListener): which client keys are held. AWT key codes
 * become client key codes through KeyMap.keyCodes; losing the focus releases every key.
 */
final class KeyboardState implements KeyListener, FocusListener {
	private Component component;
	private final boolean[] held = new boolean[128];
	// Presses and releases not yet sent (InputEvents): code << 1 | 1 for a press; the oldest is
	// dropped when 128 wait.
	private final int[] events = new int[128];
	private int eventHead;
	private int eventTail;

	KeyboardState(Component component, boolean focusEvents) {
		this.component = component;
		component.addKeyListener(this);
		if (focusEvents)
			component.addFocusListener(this);
	}

	private static int clientCode(KeyEvent event) {
		int code = event.getKeyCode();
		return code >= 0 && code < KeyMap.keyCodes.length ? KeyMap.keyCodes[code] : 0;
	}

	final synchronized boolean isKeyDown(int code, byte guard) {
		return code >= 0 && code < held.length && held[code];
	}

	final synchronized boolean hasEvents() {
		return eventHead != eventTail;
	}

	/** The oldest unsent event (code << 1 | 1 for a press), or -1 when none waits. */
	final synchronized int takeEvent() {
		if (eventHead == eventTail)
			return -1;
		int event = events[eventHead];
		eventHead = eventHead + 1 & 127;
		return event;
	}

	private void record(int code, boolean pressed) {
		// Kept only in the game (state 11), where the tick sends them: keys typed on the login
		// screen are not kept.
		if (ClientGlobals.gameState != 11)
			return;
		events[eventTail] = code << 1 | (pressed ? 1 : 0);
		eventTail = eventTail + 1 & 127;
		if (eventTail == eventHead)
			eventHead = eventHead + 1 & 127;
	}

	/** Stops listening on the canvas; with release the held keys are let go too. */
	final synchronized void remove(boolean release) {
		if (component != null) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			component = null;
		}
		if (release)
			java.util.Arrays.fill(held, false);
	}

	@Override
	public final synchronized void keyPressed(KeyEvent event) {
		int code = clientCode(event);
		if (code > 0 && code < held.length) {
			if (!held[code])
				record(code, true);
			held[code] = true;
		}
	}

	@Override
	public final synchronized void keyReleased(KeyEvent event) {
		int code = clientCode(event);
		if (code > 0 && code < held.length) {
			held[code] = false;
			record(code, false);
		}
	}

	@Override
	public final void keyTyped(KeyEvent event) {
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}

	@Override
	public final synchronized void focusLost(FocusEvent event) {
		java.util.Arrays.fill(held, false);
	}
}
