import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** Input (issue 21): the key table and the keys' readers. */
class MenuInputTest {

	private static void key(KeyboardState keys, Canvas canvas, int id, int code) {
		KeyEvent event = new KeyEvent(canvas, id, 0L, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED)
			keys.keyPressed(event);
		else
			keys.keyReleased(event);
	}

	// Job: keys get the client codes their readers test (shift for the menu, letters beside the
	// patched keys), are sent as events and timed presses, and the arrows turn the camera.
	@Test
	void keyTableGivesReadersTheirCodes() {
		int state = ClientGlobals.gameState;
		ClientGlobals.gameState = 11;
		SignLink.osName = "Linux";
		RenderableTileHandler_Plain.initKeyCodeMap((byte) 7);
		Canvas canvas = new Canvas();
		KeyboardState keys = ListenerState.canvasListener = SceneData.createListener(canvas, true);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_M);
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_COMMA);
		key(keys, canvas, KeyEvent.KEY_RELEASED, KeyEvent.VK_M);
		assertTrue(keys.isKeyDown(81, (byte) -68));
		assertFalse(keys.isKeyDown(70, (byte) -68));
		Buffer buffer = new Buffer(new byte[16]);
		InputEventWriter.writeEvents(true, buffer);
		assertArrayEquals(new byte[] { 81, 1, 70, 1, 71, 1, 70, 0 }, java.util.Arrays.copyOf(buffer.buffer, buffer.position));

		CameraYawBase.yawSpeed = 0.0F;
		YawInput.yawKeyHeld = false;
		key(keys, canvas, KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		keys.takeKeys();
		assertEquals(4, KeyTiming.eventCount);
		assertEquals(70, Buffer.timedKeys[1].getKeyCode(4618));
		assertTrue(YawInput.yawKeyHeld);
		assertEquals(-12.0F, CameraYawBase.yawSpeed);
		keys.takeKeys();
		assertEquals(0, KeyTiming.eventCount);
		keys.remove(true);
		ListenerState.canvasListener = null;
		ClientGlobals.gameState = state;
	}
}
