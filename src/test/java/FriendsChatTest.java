/*
 * Runs friends, ignore and chat traffic through the client as if in game. Each case feeds packet
 * bodies to PacketParser through receive, or types console commands, and then checks the shared
 * static lists, the newest chat entries and the packets queued for the server. Each case gets its
 * own connection as SessionHandler.connection and the in-game state; both are put back afterwards,
 * together with the list counts. The queue is read by sent, which drains it, so each call sees
 * only what was queued since the last one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The lists and the chat as the server's packets (PacketParser.handlePacket) and the
 * console's commands (Node_Console.runCommand) reach them, in game.
 */
class FriendsChatTest {
	private ServerConnection connection;
	private int gameState;

	@BeforeEach
	void inGame() {
		connection = new ServerConnection();
		connection.isaacCipher = new IsaacCipher(new int[4]);
		SessionHandler.connection = connection;
		gameState = ClientGlobals.gameState;
		// 11 is the state treated as in game here; the chat case drops to 3 to see a command
		// refused.
		ClientGlobals.gameState = 11;
	}

	@AfterEach
	void leave() {
		ClientGlobals.gameState = gameState;
		SessionHandler.connection = new ServerConnection();
		// Zeroing both counts empties the lists, so no case sees names that another case left
		// behind.
		SeekableFile.entryCount = IgnoreList.ignoreCount = 0;
	}

	/** The packet as the server sends it, read by its descriptor. */
	private void receive(IncomingPacket packet, byte[] body) {
		System.arraycopy(body, 0, connection.packetBuffer.buffer, 0, body.length);
		connection.packetBuffer.position = 0;
		connection.packetSize = body.length;
		connection.lastPacket = packet;
		PacketParser.handlePacket(connection);
	}

	/** The packets queued to go out, oldest first, each its descriptor and its body's strings. */
	private String sent() throws Exception {
		Field queue = ServerConnection.class.getDeclaredField("queue");
		queue.setAccessible(true);
		StringBuilder out = new StringBuilder();
		// On an empty queue the result is the empty string.
		for (Node node; (node = ((NodeList) queue.get(connection)).popHead(114)) != null;) {
			OutgoingPacketNode packet = (OutgoingPacketNode) node;
			Buffer body = new Buffer(packet.packetBuffer.buffer);
			// The strings start at offset 2 and run to the write position. The opcode comes from
			// the descriptor, so the cipher's mask on the first byte never shows.
			body.position = 2;
			out.append(packet.packet.opcode);
			while (body.position < packet.packetBuffer.position)
				out.append(' ').append(body.readString());
		}
		// Packets run together with no separator, hence expected values such as "242 bob_b" + "32
		// Dee".
		return out.toString();
	}

	// Job: the lists packet writes both lists; removing a friend and adding an ignore work on them.
	@Test
	void listsPacketFillsTheListsTheCommandsChange() throws Exception {
		receive(AbstractRenderer.incomingPacket, "\2Ann\0\0Bob B\0Old Bob\0\1Cy\0\0".getBytes("ISO-8859-1"));
		assertEquals(2, SeekableFile.entryCount);
		assertEquals("Bob B", EntityNode_List.entryNames[1]);
		assertEquals("Old Bob", SpriteSetLoader.previousNames[1]);
		assertNull(SpriteSetLoader.previousNames[0]);
		assertEquals(1, IgnoreList.ignoreCount);
		assertEquals("Cy", CacheLoader.ignoreNames[0]);
		assertEquals("Friends: Ann Bob B; ignored: Cy", Node_TextLines.lines[0]);

		// Ignoring old_bob, Bob B's previous name, answers with the remove prompt and queues no
		// packet.
		Node_Console.runCommand("addignore old_bob");
		// (count - 1) % 100 is the newest entry of a 100-slot ring: a count of 101 gives slot 0.
		assertTrue(ErrorReporter.entries[(ErrorReporter.count - 1) % 100].textC.startsWith(LocalizedText.removePrefix.get(LanguageSettings.collator, 91)));
		Node_Console.runCommand("addfriend  ");
		Node_Console.runCommand("delfriend bob_b");
		Node_Console.runCommand("delfriend nobody");
		Node_Console.runCommand("addfriend Dee");
		// Only the removal changes the list at once, and bob_b finds Bob B, the underscore
		// standing for the space. Dee is sent but not added, and the blank and unknown names queue
		// nothing.
		assertEquals(1, SeekableFile.entryCount);
		assertEquals("242 bob_b" + "32 Dee", sent());
	}

	// Job: a private message joins the chat and shows on the console; messages and chat go out.
	@Test
	void privateMessageShowsAndChatGoesOut() throws Exception {
		receive(CacheLoader.incomingPacket, "Ann\0hi there\0".getBytes("ISO-8859-1"));
		int slot = (ErrorReporter.count - 1) % 100;
		assertEquals(3, ErrorReporter.entries[slot].level);
		assertEquals("Ann", ErrorReporter.entries[slot].textA);
		assertEquals("hi there", ErrorReporter.entries[slot].textC);
		assertEquals("From Ann: hi there", Node_TextLines.lines[0]);

		Node_Console.runCommand("pm Ann hello again");
		Node_Console.runCommand("pm Ann");
		Node_Console.runCommand("say good morning");
		Node_Console.runCommand("say ");
		assertEquals("64 Ann hello again" + "42 good morning", sent());
		ClientGlobals.gameState = 3;
		Node_Console.runCommand("say hi");
		assertEquals("Not in the game: say hi", Node_TextLines.lines[0]);
		assertEquals("", sent());
	}

	// Job: a player option goes to the player in view of that name; another name gets "No player found".
	@Test
	void playerOptionGoesToThePlayerInViewByName() throws Exception {
		Player walker = new Player();
		walker.displayName = "Walker";
		PlayerStore.players[5] = walker;
		ScreenList.screenIndicies[0] = 5;
		ScreenCounter.screenCount = 1;
		// Matching ignores case: walker finds Walker, the one player in the single screen slot.
		Node_Console.runCommand("playeroption 1 walker");
		Node_Console.runCommand("playeroption 4 nobody");
		ScreenCounter.screenCount = 0;
		PlayerStore.players[5] = null;
		assertTrue(sent().startsWith(String.valueOf(AnimableActions.playerActionPacket1.opcode)));
		assertEquals(LocalizedText.playerNotFound.get(LanguageSettings.collator, 103) + "nobody", ErrorReporter.entries[(ErrorReporter.count - 1) % 100].textC);
	}
}
