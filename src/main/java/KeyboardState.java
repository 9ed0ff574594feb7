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
		if (code > 0 && code < held.length)
			held[code] = true;
	}

	@Override
	public final synchronized void keyReleased(KeyEvent event) {
		int code = clientCode(event);
		if (code > 0 && code < held.length)
			held[code] = false;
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
