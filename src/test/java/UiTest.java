/*
 * Exercises interface code through the static state it keeps: the chat history ring in
 * ErrorReporter, the right-click menu in MenuGroup, clan updates decoded and applied, the
 * localized texts, and the ignore list held in parallel arrays. Results are read straight from
 * those statics. Because every test shares them, tests that change the lists put them back with
 * setIgnoreList or by clearing fields at the end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Interfaces side: chat lines, the right-click menu, clan updates, texts, name lists. */
class UiTest {

	/** The newest line of the chat history. */
	private static int newestLine() {
		// entries is a ring and count is the total number of lines ever added, so the newest line
		// sits at (count - 1) modulo the length. With count 0, Java's % gives -1, so this is
		// called only after a line was added.
		return (ErrorReporter.count - 1) % ErrorReporter.entries.length;
	}

	private static void setIgnoreList(String... names) {
		// Both name arrays are cleared first so that no name from an earlier test survives past
		// the new count. SeekableFile.entryCount 0 empties the other list that an add checks
		// against.
		java.util.Arrays.fill(CacheLoader.ignoreNames, null);
		java.util.Arrays.fill(CameraTileX.ignoreFormerNames, null);
		System.arraycopy(names, 0, CacheLoader.ignoreNames, 0, names.length);
		IgnoreList.ignoreCount = names.length;
		SeekableFile.entryCount = 0;
	}

	// Job: a game message the code adds (MobileCachedNode.addMessage) is a line of the chat history.
	@Test
	void gameMessageAddedByCodeIsReadBackFromChat() {
		// 100 entries, all null, make the list full, so the add is refused and only the list-full
		// text, at level 4, is added.
		setIgnoreList(new String[100]);
		int before = ErrorReporter.count;
		ChatMessageSender.sendPrivateMessage(false, "Someone", true);
		assertEquals(before + 1, ErrorReporter.count);
		assertEquals(4, ErrorReporter.entries[newestLine()].level);
		assertEquals(LocalizedText.listFull.get(LanguageSettings.collator, 120), ErrorReporter.entries[newestLine()].textC);
		setIgnoreList();
	}

	// Rule: a player's public chat keeps the sender and the words apart; the history keeps 100 lines.
	@Test
	void publicChatLineKeepsSenderAndTextAndHistoryWraps() {
		Player player = new Player();
		player.username = "bob_b";
		player.displayName = "Bob B";
		PacketBuffer packet = new PacketBuffer(32);
		// The leading '~' does not reach the stored text, as the check on "hello there" shows.
		packet.writeString("~hello there");
		packet.position = 0;
		RenderableTileHandler.readPlayerUpdate(player, packet, 0, 512, 1);
		int slot = newestLine();
		assertEquals(2, ErrorReporter.entries[slot].level);
		assertEquals("bob_b", ErrorReporter.entries[slot].textA);
		assertEquals("hello there", ErrorReporter.entries[slot].textC);
		EntityTypeB entry = ErrorReporter.entries[slot];
		for (int i = 0; i < 100; i++)
			ChatMessages.sendChatMessage((byte) 46, "line " + i, false, -1, -1);
		// The oldest entry is the one used again.
		assertSame(entry, ErrorReporter.entries[newestLine()]);
		assertEquals("line 99", ErrorReporter.entries[newestLine()].textC);
		assertEquals("line 0", ErrorReporter.entries[(newestLine() + 1) % 100].textC);
	}

	// Job: entries added to the menu are laid out by a right click and chosen by a left click on one state.
	@Test
	void menuAddLayOutAndSelectShareOneState() {
		ResourceNodeHeap.clearCachedNodes(54);
		MenuGroup.closeMenu((byte) -105);
		byte[] widths = new byte[256];
		java.util.Arrays.fill(widths, (byte) 6);
		// Every glyph is 6 pixels wide, so the menu width follows from the character count.
		SpriteFonts.font = FontMetricsHolder.defaultFont = new CameraReset2(widths);
		ViewportWidthState.viewportWidth = 765;
		ViewportHeightState.viewportHeight = 503;
		WidgetHolder.openWidget = null;
		WidgetState.widgetMode = 0;
		ParamTable.assistEnabled = false;
		// Two options of one map marker (CameraStateImpl) and "use on" an npc (InteractionBase).
		MenuGroup.addEntry(-1, true, 3, 40, true, false, false, -1, "Open", "Gate", 0, 3, 1006);
		MenuGroup.addEntry(-1, true, 3, 40, true, false, false, -1, "Look", "Gate", 0, 3, 1003);
		MenuGroup.addEntry(-1, true, 9, 0, true, false, false, -1, "Use", "Rope -> <col=ffff00>Guard", 0, 9, 25);
		assertEquals(3, PlayerSync.lastAnimation);
		assertEquals(2, TextureLoader2.frameCount);

		MouseClickQueue.clicks.clearList((byte) -94);
		// The event with first argument 2 at (100, 200) opens the menu; the later ones with 0 pick
		// a row.
		MouseClickQueue.clicks.pushTail(new MouseEvent(2, 100, 200, 0L), 0);
		RenderStateUtil.handleMenuInput((byte) 1);
		assertTrue(MenuGroup.open);
		// Three rows fit the view: one row each, the last entry on top and the left-click entry.
		assertFalse(MenuGroup.grouped);
		assertEquals("Use", CachedTarget.tailEntry.name);
		assertEquals(200, MenuGroup.menuY);
		// The height is 22 plus 16 per row: 22 + 48 = 70.
		assertEquals(22 + 16 * 3, MenuGroup.menuHeight);
		// The widest row is "Use Rope -> Guard" without its colour tag: 17 × 6 + 8 = 110, and the
		// menu is centred on the click, so x = 100 - 55 = 45.
		int width = 6 * "Use Rope -> Guard".length() + 8;
		assertEquals(width, MenuGroup.menuWidth);
		assertEquals(100 - width / 2, DefinitionCache.sharedCount);

		// Row 0 is the npc entry: no marker event runs, and the menu closes.
		int events = Node.queueSoundEventCalls;
		MouseClickQueue.clicks.clearList((byte) -94);
		// Row 0's text sits at menuY + 31 with rows 16 apart. A click 5 pixels above it lands in
		// row 0, the npc entry that was added last.
		MouseClickQueue.clicks.pushTail(new MouseEvent(0, 110, 200 + 31 - 5, 0L), 0);
		RenderStateUtil.handleMenuInput((byte) 1);
		assertFalse(MenuGroup.open);
		assertEquals(events, Node.queueSoundEventCalls);
		// Opened again, the bottom row runs the gate's first option, a marker event.
		MouseClickQueue.clicks.clearList((byte) -94);
		MouseClickQueue.clicks.pushTail(new MouseEvent(2, 100, 200, 0L), 0);
		RenderStateUtil.handleMenuInput((byte) 1);
		MouseClickQueue.clicks.clearList((byte) -94);
		// menuY + 31 + 32 is row 2, the first "Open" entry added, which queues one marker event.
		MouseClickQueue.clicks.pushTail(new MouseEvent(0, 110, 200 + 31 + 32 - 5, 0L), 0);
		RenderStateUtil.handleMenuInput((byte) 1);
		assertFalse(MenuGroup.open);
		assertEquals(events + 1, Node.queueSoundEventCalls);
		MouseClickQueue.clicks.clearList((byte) -94);
		ResourceNodeHeap.clearCachedNodes(54);
	}

	// Job: clan updates decoded from one packet's bytes change the channel when applied.
	@Test
	void clanUpdatesDecodedFromBytesChangeTheChannel() {
		Buffer out = new Buffer(new byte[128]);
		out.writeByte(1); // settings: open, then four rank bytes
		out.writeByte(2);
		out.writeByte(3);
		out.writeByte(4);
		out.writeByte(5);
		out.writeByte(255); // member with no hash
		out.writeString("Alice");
		out.writeLong(7L); // member with a hash
		out.writeString("Bob");
		// Another 255 marks a member with no hash, which reads back as -1.
		out.writeByte(255);
		out.writeString("Cara");
		out.writeShort(1); // rank of member 1
		out.writeByte(6);
		out.writeShort(0); // member 0 leaves
		out.writeInt(0x0f); // mask, then value
		out.writeInt(0x35);
		out.writeShort(1234); // setting value
		Node_ClanUpdate[] updates = { new Node_ClanUpdate_Settings(), new Node_ClanUpdate_Text(), new Node_ClanUpdate_Text(),
				new Node_ClanUpdate_Text(), new Node_ClanUpdate_Pair(), new Node_ClanUpdate_Index(), new Node_ClanUpdate_Mask(),
				new Node_ClanUpdate_Value() };
		Buffer in = new Buffer(out.buffer);
		for (Node_ClanUpdate update : updates)
			update.decodeFromBuffer(in, (byte) 0);
		// Each decoder must consume exactly its own bytes, or every later update would read from
		// the wrong place.
		assertEquals(out.position, in.position);
		ClanChat clan = new ClanChat();
		// Order matters: the pair sets member 1 (Bob) to rank 6 before member 0 leaves, so Bob
		// ends at index 0 with rank 6.
		for (Node_ClanUpdate update : updates)
			update.applyToClan(clan, 100);
		assertTrue(clan.enabled);
		assertEquals(2, clan.rankA);
		assertEquals(3, clan.rankB);
		assertEquals(2, clan.memberCount);
		assertEquals("Bob", clan.memberNames[0]);
		assertEquals(7L, clan.memberHashes[0]);
		assertEquals(6, clan.memberRanks[0]);
		assertEquals("Cara", clan.memberNames[1]);
		assertEquals(-1L, clan.memberHashes[1]);
		// Only the masked bits of the value take effect: 0x35 & 0x0f = 0x05.
		assertEquals(0x05, clan.flags);
		assertEquals(1234, clan.settingValue);
	}

	// Job: every text has words in each language the client offers (LanguageSettings.collator 0 to 3).
	@Test
	void everyTextHasWordsInEachLanguage() throws Exception {
		int texts = 0;
		for (Field field : LocalizedText.class.getDeclaredFields()) {
			if (field.getType() != LocalizedText.class)
				continue;
			LocalizedText text = (LocalizedText) field.get(null);
			for (int language = 0; language < 4; language++)
				assertFalse(text.get(language, 0).trim().isEmpty(), field.getName() + " in language " + language);
			texts++;
		}
		// More than 20 makes sure the reflection scan found the texts and did not pass with none.
		assertTrue(texts > 20);
		assertEquals("Poser 5", LocalizedText.copyOption.get(2, "5"));
	}

	// Rule: removing a name from the ignore list keeps the five parallel arrays in step and tells the server.
	@Test
	void ignoreRemovalShiftsParallelArraysAndNotifiesServer() throws Exception {
		setIgnoreList("Ann", "Zé Bob", "Cy");
		String[][] columns = { StandardPlane.ignoreDisplayNames, CameraTileX.ignoreFormerNames, IgnoreRecords.ignoreFormerDisplayNames };
		for (String[] column : columns)
			for (int i = 0; i < 3; i++)
				column[i] = CacheLoader.ignoreNames[i] + i;
		SpriteCatalog.ignoreTemporary[2] = true;
		ServerConnection connection = new ServerConnection();
		connection.isaacCipher = new IsaacCipher(new int[4]);
		SessionHandler.connection = connection;

		// "ze_bob" matches "Zé Bob" in normal form. Index 1 is removed, every later entry in all
		// arrays moves down one, and the removal packet is queued with the name.
		ActorController.removeIgnore(1, "ze_bob");
		assertEquals(2, IgnoreList.ignoreCount);
		assertEquals("Ann", CacheLoader.ignoreNames[0]);
		assertEquals("Cy", CacheLoader.ignoreNames[1]);
		for (String[] column : columns)
			assertEquals("Cy2", column[1]);
		assertTrue(SpriteCatalog.ignoreTemporary[1]);
		// The queue is private, so it is read by reflection; its first node is the packet just
		// queued.
		Field queue = ServerConnection.class.getDeclaredField("queue");
		queue.setAccessible(true);
		OutgoingPacketNode sent = (OutgoingPacketNode) ((NodeList) queue.get(connection)).getNextNode((byte) -84);
		assertSame(PacketTypes.removeIgnorePacket, sent.packet);
		Buffer body = new Buffer(sent.packetBuffer.buffer);
		body.position = 2;
		assertEquals("ze_bob", body.readString());

		// A name not on the list changes nothing.
		ActorController.removeIgnore(1, "Nobody");
		assertEquals(2, IgnoreList.ignoreCount);
		SessionHandler.connection = null;
		SpriteCatalog.ignoreTemporary[1] = SpriteCatalog.ignoreTemporary[2] = false;
	}

	// Rule: adding to the ignore list refuses names already on either list, compared in normal form.
	@Test
	void ignoreAddRefusesNamesOnEitherList() {
		setIgnoreList("Ann", "Cy");
		CameraTileX.ignoreFormerNames[1] = "Old Name";
		EntityNode_List.entryNames[0] = "Dee";
		SeekableFile.entryCount = 1;
		String already = LocalizedText.alreadyInList.get(LanguageSettings.collator, 114);
		// " cy" has the same normal form as "Cy", so it is refused with the already-in-list text.
		ChatMessageSender.sendPrivateMessage(false, " cy", true);
		assertEquals(" cy" + already, ErrorReporter.entries[newestLine()].textC);
		ChatMessageSender.sendPrivateMessage(false, "old-name", true);
		assertEquals("old-name" + already, ErrorReporter.entries[newestLine()].textC);
		ChatMessageSender.sendPrivateMessage(false, "DEE", true);
		// A name on the other list gets the remove-prefix message instead.
		assertTrue(ErrorReporter.entries[newestLine()].textC.startsWith(LocalizedText.removePrefix.get(LanguageSettings.collator, 91) + "DEE"));
		SeekableFile.entryCount = 0;
		EntityNode_List.entryNames[0] = null;
		setIgnoreList();
	}

	// Rule: names compare in one form: outer separators dropped, accents folded, lower case, '_' inside.
	@Test
	void namesNormalise() {
		assertEquals("ze_bob_a", NameUtils.normalize(" _Zé-Bob A-", 0));
		// Thirteen characters is too long, so normalize returns null.
		assertNull(NameUtils.normalize("abcdefghijklm", 0));
		// A name of nothing but separators becomes empty and gives null.
		assertNull(NameUtils.normalize(" -_ ", 0));
		assertTrue(NameMatcher.matches("x", "ann", "Ann", 0, "ann"));
		assertFalse(NameMatcher.matches("x", null, null, 0, "ann"));
	}
}
