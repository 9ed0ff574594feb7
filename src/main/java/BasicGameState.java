/*
 * Mouse input for one AWT component. The AWT event thread writes button bits, position and queued
 * events into pending fields, and handleInput, run once per tick, copies them into the fields the
 * tick code reads. Every shared field is touched under the object's lock, so neither thread sees
 * half an update. getNode then hands out the queued events one at a time until it returns null.
 * setLevel removes both listeners, so the component no longer feeds this object.
 */
import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The plain mouse device: listens on the canvas, keeps the button state and the position, and
 * queues each press and move as a record that the per-tick code takes with getNode after
 * handleInput has made the events of the last tick visible.
 */
public class BasicGameState extends GameStateBase implements MouseListener, MouseMotionListener {
	private Component component;
	private boolean moveEvents;
	private NodeList pending = new NodeList();
	private NodeList ready = new NodeList();
	private int buttons;
	private int pendingButtons;
	private int x;
	private int y;
	private int pendingX;
	private int pendingY;

	BasicGameState(Component component, boolean moveEvents) {
		this.component = component;
		this.moveEvents = moveEvents;
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	// Installs the icon sprites that text draws for its <img=n> tags.
	static final void setSprites(int guard, GLSprite[] sprites) {
		GraphicsToolkit.imageTagSprites = sprites;
	}

	private static int buttonOf(java.awt.event.MouseEvent event) {
		// A right button or a meta-modified press counts as button 2 and the middle button as 1;
		// anything else is 0. A left press sets bit 1 << 0 = 1, which isBusy reads.
		if (event.getButton() == java.awt.event.MouseEvent.BUTTON3 || event.isMetaDown())
			return 2;
		if (event.getButton() == java.awt.event.MouseEvent.BUTTON2)
			return 1;
		return 0;
	}

	private synchronized void queue(int button, java.awt.event.MouseEvent event) {
		pendingX = event.getX();
		pendingY = event.getY();
		// Presses (button 0 or more) always queue. Moves (button -1) queue only when moveEvents
		// was set, but they update the position either way.
		if (button >= 0 || moveEvents)
			pending.pushTail(new MouseEvent(button, pendingX, pendingY, Clock.now(14080)), 0);
	}

	// The per-tick code sees the state and the events as they were at its last poll.
	@Override
	final synchronized void handleInput(int guard) {
		buttons = pendingButtons;
		x = pendingX;
		y = pendingY;
		for (Node node = pending.popHead(81); node != null; node = pending.popHead(81))
			ready.pushTail(node, 0);
	}

	@Override
	final synchronized MouseEvent getNode(int guard) {
		return (MouseEvent) ready.popHead(81);
	}

	@Override
	final int getState(int guard) {
		return x;
	}

	@Override
	final int getCount(boolean guard) {
		return y;
	}

	@Override
	final boolean isBusy(byte guard) {
		return (buttons & 1) != 0;
	}

	@Override
	final boolean isPending(byte guard) {
		return (buttons & 2) != 0;
	}

	@Override
	final boolean isActive(int guard) {
		return (buttons & 4) != 0;
	}

	// Detaches the device from its canvas.
	@Override
	final void setLevel(int guard) {
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component = null;
	}

	@Override
	public final void mousePressed(java.awt.event.MouseEvent event) {
		int button = buttonOf(event);
		synchronized (this) {
			pendingButtons |= 1 << button;
		}
		queue(button, event);
	}

	@Override
	public final synchronized void mouseReleased(java.awt.event.MouseEvent event) {
		// A release clears only that button's bit and queues no event.
		pendingButtons &= ~(1 << buttonOf(event));
	}

	@Override
	public final void mouseMoved(java.awt.event.MouseEvent event) {
		queue(-1, event);
	}

	@Override
	public final void mouseDragged(java.awt.event.MouseEvent event) {
		queue(-1, event);
	}

	@Override
	public final synchronized void mouseExited(java.awt.event.MouseEvent event) {
		// Both coordinates become -1 while the pointer is outside, until the next event stores a
		// real position.
		pendingX = -1;
		pendingY = -1;
	}

	@Override
	public final void mouseEntered(java.awt.event.MouseEvent event) {
	}

	@Override
	public final void mouseClicked(java.awt.event.MouseEvent event) {
		if (event.isPopupTrigger())
			event.consume();
	}
}
