/*
 * Turns AWT key and focus events on the game canvas into client key state. AWT's event thread
 * fills three synchronized stores (held flags, a 128-slot ring of press and release events, and
 * timestamped presses), while the game drains them: takeEvent for the input events packet, and
 * takeKeys once per tick for key timing and arrow-key camera turning. remove detaches the
 * listeners; losing the focus clears the held keys without queueing releases.
 */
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
	/**
	 * Indexed by client key code; keys that map to 0, or to 128 and above, are never held.
	 */
	private final boolean[] held = new boolean[128];
	// Presses and releases not yet sent (InputEvents): code << 1 | 1 for a press; the oldest is
	// dropped when 128 wait.
	private final int[] events = new int[128];
	private int eventHead;
	/**
	 * The ring is empty when head equals tail; when tail catches head, record advances head,
	 * dropping the oldest, so at most 127 events are readable at once.
	 */
	private int eventTail;
	// Presses since the last tick, with their time, for Buffer.timedKeys (takeKeys).
	private final TimedKey[] presses = new TimedKey[128];
	/**
	 * Presses after the 128th in one tick are dropped, not kept.
	 */
	private int pressCount;

	KeyboardState(Component component, boolean focusEvents) {
		this.component = component;
		component.addKeyListener(this);
		if (focusEvents)
			component.addFocusListener(this);
	}

	private static int clientCode(KeyEvent event) {
		int code = event.getKeyCode();
		// AWT codes outside the 521-entry table map to 0, which the key handlers ignore.
		return code >= 0 && code < KeyMap.keyCodes.length ? KeyMap.keyCodes[code] : 0;
	}

	/**
	 * The guard is not read.
	 */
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
		// & 127 wraps the index, which works because the ring length is 128, a power of two.
		eventHead = eventHead + 1 & 127;
		return event;
	}

	private void record(int code, boolean pressed) {
		// Kept only in the game (state 11), where the tick sends them: keys typed on the login
		// screen are not kept.
		if (ClientGlobals.gameState != 11)
			return;
		// Example: releasing client code 96 stores 192; pressing it stores 193.
		events[eventTail] = code << 1 | (pressed ? 1 : 0);
		eventTail = eventTail + 1 & 127;
		if (eventTail == eventHead)
			eventHead = eventHead + 1 & 127;
		if (pressed && pressCount < presses.length)
			presses[pressCount++] = new TimedKey(code, Clock.now(14080));
	}

	/**
	 * The tick's key work: the presses since the last tick become Buffer.timedKeys (KeyTiming
	 * counts them) for the key timing packet; in game the arrow keys turn the camera and a new
	 * angle is flagged for the camera packet (CameraTracker).
	 */
	final synchronized void takeKeys() {
		// Buffer.timedKeys needs room for 128 entries, the most pressCount reaches; the TimedKey
		// objects are shared, not copied.
		System.arraycopy(presses, 0, Buffer.timedKeys, 0, pressCount);
		KeyTiming.eventCount = pressCount;
		pressCount = 0;
		// The presses are reset even outside the game, so presses made there never carry into it.
		if (ClientGlobals.gameState != 11)
			return;
		// Left and right turn the yaw toward 24 either way (a choice: the code names no yaw
		// rate), down the pitch as MachineInfoNode.fadeOut does and up the other way; the network
		// tick clears the held flags and halves the speeds once the keys are let go.
		if (held[96] != held[97]) {
			// Moves the speed halfway to the target on each tick: holding left from 0 gives -12,
			// then -18, then -21.
			CameraYawBase.yawSpeed += ((held[96] ? -24.0F : 24.0F) - CameraYawBase.yawSpeed) / 2.0F;
			YawInput.yawKeyHeld = true;
		}
		// Holding both up and down runs neither branch, just as left and right together leave the
		// yaw alone.
		if (held[98] && !held[99]) {
			ClientSession.cameraSpeed += (12.0F - ClientSession.cameraSpeed) / 2.0F;
			PitchInput.pitchKeyHeld = true;
		} else if (held[99] && !held[98])
			MachineInfoNode.fadeOut(false);
		// Packs pitch >> 3 into the high half and yaw >> 3 into the low half, so changes that stay
		// within the same eight units flag nothing; example: pitch 800 and yaw 1024 give 100 << 16
		// | 128.
		int angle = (int) RotationNode.pitch >> 3 << 16 | (int) CachedRotation.yaw >> 3;
		if (angle != CameraTracker.lastAngle) {
			CameraTracker.lastAngle = angle;
			CameraTracker.angleChanged = true;
		}
	}

	/** Stops listening on the canvas; with release the held keys are let go too. */
	final synchronized void remove(boolean release) {
		if (component != null) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			component = null;
		}
		// Without release, the held flags stay set after the listeners are gone.
		if (release)
			java.util.Arrays.fill(held, false);
	}

	@Override
	public final synchronized void keyPressed(KeyEvent event) {
		int code = clientCode(event);
		if (code > 0 && code < held.length) {
			// AWT repeats keyPressed while a key stays down; the held test queues only the first
			// press.
			if (!held[code])
				record(code, true);
			held[code] = true;
		}
	}

	@Override
	public final synchronized void keyReleased(KeyEvent event) {
		int code = clientCode(event);
		if (code > 0 && code < held.length) {
			// Releases always queue, even for a key not marked held.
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
		// Only the flags clear; no release events are queued for the keys let go.
		java.util.Arrays.fill(held, false);
	}
}
