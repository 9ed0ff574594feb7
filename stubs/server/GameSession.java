package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Stands in for the game's server: the game session after a login. Packets to the client start
 * with the opcode (its slot in PacketRegistry.buildPacketTable) plus the next key of an ISAAC
 * stream, then a 2-byte length for packets declared with size -2, as PacketParser.processPacket
 * reads them. Packets from the client (IndexCounts.createPacket: one byte of opcode plus key) are
 * framed by the sizes of the client's OutgoingPacket declarations and logged by the client's
 * name of each; those of the lists and the chat go to Social, which sends the lists after the
 * region, the rest is not acted on.
 *
 * ISAAC seeds (the code names none; LoginHandler.processLogin seeds the client's alike): the four
 * keys of the login's key block, as they are for the client's packets and each plus 50 for its own.
 *
 * Packets sent (the code names no slot for either, so the slots are the stand-in's choice; both
 * are declared with size -2; PacketParser.handlePacket reads them):
 * - REGION, once: the local player's start as PlayerSync.readLocalPlayer reads it (bit access:
 *   plane << 28 | x << 14 | y in 30 bits, then 18 bits for each other player index: its plane
 *   << 16 | region x << 8 | region y, 0 but for the walker), then the centre chunk x and y (2
 *   bytes each) and for each map region around it the four XTEA keys of its "l" group (0: not
 *   enciphered).
 * - PLAYER_UPDATE, every 600 ms: the bits of playerUpdate, then the update blocks as
 *   BitPackedFlags.readPlayerUpdates and RenderableTileHandler.readPlayerUpdate read them: the
 *   first time, mask 64 with the appearance (Player.readAppearance), its length negated and its
 *   bytes reversed, of the local player and of the walker.
 * - MUSIC, once after the region: a fixed 2 bytes, track 0 (the music archive's one group).
 * - ROOT_INTERFACE, once after the region: a fixed 3 bytes, the root interface's id (2 bytes,
 *   CacheBuilder.ROOT_INTERFACE) and 1 (the scene drawn under it); its slot is the client's
 *   choice, ViewportLayout.incomingPacket (PacketParser.readRootInterface).
 * - then the world's packets (sendWorld).
 * - OPEN_INTERFACE, at tick 5, and CLOSE_INTERFACE, at tick 15: CacheBuilder.OPENED_INTERFACE
 *   opened in the root's container and closed again.
 */
final class GameSession {
	static final int REGION = 89;
	static final int PLAYER_UPDATE = 0;
	static final int ROOT_INTERFACE = 6;
	// The music packet (SoundEffectQueue.readMusicPacket): 2 bytes, the track id; its slot is the
	// client's choice, LinkedNodeProcessor.incomingPacket.
	static final int MUSIC = 50;
	static final int TICK_MS = 600;
	// The code names no descriptor for these, so the slots are the stand-in's choice
	// and the client's alike (PacketParser.handlePacket): TileQuad (127, 3 bytes), ListNode (34),
	// CacheKey (33), AbstractRenderer_Basic (55) and AbstractRenderer_Toggle (80), the last four -2.
	static final int CHUNK_BASE = 127;
	static final int ZONE_PACKETS = 34;
	static final int NPC_UPDATE = 33;
	static final int CLAN_CHANNEL = 55;
	static final int CLAN_DELTA = 80;
	// A varp, once after the region: its id (2 bytes) and value (4); the slot is the
	// client's choice, FlagsNode.incomingPacket (124, 6). The settings file keeps varp
	// CacheBuilder.KEPT_VARP (its definition has a setting type).
	static final int VARP = 124;
	// An interface opened in a component, then closed: the component's id (4 bytes),
	// the interface's (2) and the kind (1); the closing, the component's id. The slots are the
	// client's choice, CacheEntry.incomingPacket (65, 7) and Plane.incomingPacket (97, 4).
	static final int OPEN_INTERFACE = 65;
	static final int CLOSE_INTERFACE = 97;

	// The client's OutgoingPacket declarations: opcode, size (-1 and -2: 1- and 2-byte length).
	private static final int[] CLIENT_PACKETS = {2, 6, 3, -2, 6, 7, 10, 3, 13, 8, 16, 3, 22, 3, 25, -1, 32, -1, 42, -1, 45, 4, 52, -1, 54, 1, 56, 4, 57, 8, 60, 15, 61, 2, 63, 12, 64, -1, 65, -1, 73, 4, 78, 8, 81, 3, 83, 7, 85, 3, 86, 11, 87, 11, 90, 8, 100, -1, 160, -1, 161, 0, 165, -1, 166, 7, 200, 3, 201, 3, 202, 16, 203, 4, 204, 4, 205, 1, 220, 0, 221, -1, 222, -1, 223, 3, 224, 3, 225, -1, 226, 3, 240, 6, 241, 2, 242, -1, 250, 5, 251, 4};

	// The client's name of each of its packets (the holder and field of its OutgoingPacket), for the log.
	private static final String[] CLIENT_PACKET_NAMES = ("2 SpriteLoader.packetB 6 DoubleBuffer.packet 10 NodeList.outgoingPacket 13 " +
			"AnimableUtil.outgoingPacket 16 SpriteLoader.packetA 22 " +
			"DisplayListHandle.outgoingPacketB 25 RenderableTileHandler_Specular.sharedPacket 32 " +
			"Node_TextureOp_Noise.outgoingPacket 42 BitPackedFlags.varLengthPacket 45 " +
			"DisplayListHandle.outgoingPacketA 52 Node_TextureOp_Clamp.outgoingPacket 54 " +
			"ProjectileDefinition.outgoingPacket 56 Node_OggStream.outPacket 57 " +
			"SceneDrawer.outgoingPacket 60 BitPackedFlags.fixedLengthPacket 61 " +
			"BufferObject.outgoingPacket 63 GLTextureBuilderImpl.packet 64 " +
			"RequestCachedNode.outgoing 65 Node_ClanUpdate_Text.outgoingPacket 73 " +
			"MovingEntityNode.outgoingPacket 78 SoundEffectLoader.outgoingPacket 81 " +
			"UiTextRenderer.outgoingPacket 83 NetworkedEntity.outgoingPacket 85 " +
			"InteractionBase.outgoingPacket 86 LoginPacketHelper.loginPacket 87 " +
			"ProgressBarRenderer.outgoingPacket 90 AnimationDefinition.sharedPacket 100 " +
			"PlatformState.addNamePacket 160 MousePackets.mouseMoveOpcode 161 " +
			"MouseTrail.keepAliveOpcode 165 Texture2D.keyTimingOpcode 166 MenuActions.objectOptionPacket 200 " +
			"AnimableActions.playerActionPacket1 201 ActionPackets.playerActionPacket6 202 " +
			"Animable_Graphic.swapPacketType 203 CameraOpcodes.cameraAngleOpcode 204 " +
			"CachedNode_PacketTypes.trackPacket 205 FocusOpcodes.focusOpcode 220 " +
			"HashTableHolder.outgoingPacket 221 InfoOpcodes.clientInfoOpcode 222 " +
			"InputPackets.inputEventsOpcode 223 PlayerActionPackets.playerActionPacket4 224 " +
			"PlayerActionPackets.playerActionPacket9 225 PacketTypes.removeIgnorePacket 226 " +
			"NodeActions.playerActionPacket5 240 ClickPackets.mouseClickOpcode 241 " +
			"ClientDrift.lookupResultOpcode 242 ClientPacketTypes.removeEntryPacket 250 " +
			"Teleporter.teleportPacket 251 WindowOpcodes.windowStatusOpcode").split(" ");

	private final LoginService.Login login;
	private final DataInputStream in;
	private final OutputStream out;
	private final Isaac outCipher;
	private final Isaac inCipher;
	private final int plane = 0;
	private final int x = CacheBuilder.REGION_X * 64 + 32;
	private final int y = CacheBuilder.REGION_Y * 64 + 32;
	private final Social social;
	// The local player's public chat line for its next update (Social), or null.
	private volatile String said;

	GameSession(LoginService.Login login, ArchiveService archives, DataInputStream in, OutputStream out) throws IOException {
		this.login = login;
		this.in = in;
		this.out = out;
		int[] seeds = new int[4];
		for (int k = 0; k < 4; k++) {
			seeds[k] = login.keys[k] + 50;
		}
		outCipher = new Isaac(seeds);
		inCipher = new Isaac(login.keys);
		social = Social.of(login.username);
		String region = "m" + CacheBuilder.REGION_X + "_" + CacheBuilder.REGION_Y;
		if (archives.container(CacheBuilder.MAPS, 0) == null) {
			throw new IOException("the cache folder has no map region (" + region + ")");
		}
	}

	void run() throws IOException {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readClientPackets();
			}
		}, "client packets of " + login.username);
		reader.setDaemon(true);
		reader.start();
		send(REGION, region());
		send(ROOT_INTERFACE, 3, new Bytes().s(CacheBuilder.ROOT_INTERFACE).b(1).array());
		send(MUSIC, 2, new Bytes().s(0).array());
		send(Social.LISTS, social.packet());
		send(VARP, 6, new Bytes().s(CacheBuilder.KEPT_VARP).i(42).array());
		boolean appearance = true;
		for (int tick = 0; reader.isAlive(); tick++) {
			send(PLAYER_UPDATE, playerUpdate(appearance, tick));
			appearance = false;
			sendWorld(tick);
			// CacheBuilder.OPENED_INTERFACE in the root's container 3 s after the login, closed 6 s later
			int container = (CacheBuilder.ROOT_INTERFACE << 16) + CacheBuilder.INTERFACE_CONTAINER;
			if (tick == 5) {
				send(OPEN_INTERFACE, 7, new Bytes().i(container).s(CacheBuilder.OPENED_INTERFACE).b(0).array());
			} else if (tick == 15) {
				send(CLOSE_INTERFACE, 4, new Bytes().i(container).array());
			}
			try {
				Thread.sleep(TICK_MS);
			} catch (InterruptedException exception) {
				return;
			}
		}
	}

	private byte[] region() {
		Bytes body = new Bytes();
		body.bits(30, plane << 28 | x << 14 | y);
		for (int index = 1; index < 2048; index++) {
			if (index != login.playerIndex) {
				body.bits(18, index == walkerIndex() ? plane << 16 | (x >> 6) << 8 | y >> 6 : 0);
			}
		}
		body.endBits();
		int chunkX = x >> 3;
		int chunkY = y >> 3;
		body.s(chunkX).s(chunkY);
		for (int regionX = (chunkX - 6) / 8; regionX <= (chunkX + 6) / 8; regionX++) {
			for (int regionY = (chunkY - 6) / 8; regionY <= (chunkY + 6) / 8; regionY++) {
				body.i(0).i(0).i(0).i(0);
			}
		}
		return body.array();
	}

	/**
	 * The players in view, the local one first (PacketParser.readPlayers): for each a bit of news,
	 * then a bit for update blocks and 2 bits of movement (1 a step of 3 bits of direction); then
	 * the players coming into view: a 1 bit, the index (11 bits), x and y in the region of 64
	 * tiles the region packet gave it (6 bits each) and a bit for update blocks; a 0 bit ends.
	 * The first time the local player's appearance, and the walker's as it comes into view; the
	 * walker then steps west and east (a step each, every 20 ticks), and says a line now and then. The local player's
	 * public chat line (Social) comes back in its next update.
	 */
	private byte[] playerUpdate(boolean appearance, int tick) {
		String text = said;
		said = null;
		// The walker's line: a leading '~' puts another player's text in the chat as well.
		String walkerText = tick % 100 == 5 ? "~Nice day for a walk." : null;
		Bytes body = new Bytes();
		body.bits(1, appearance || text != null ? 1 : 0);
		if (appearance || text != null) {
			body.bits(1, 1).bits(2, 0);
		}
		// The walker steps west, then east, each 20 ticks, and stands in between
		boolean walks = tick % 20 == 10 || tick % 20 == 11;
		if (!appearance) {
			body.bits(1, walks || walkerText != null ? 1 : 0);
			if (walks || walkerText != null) {
				body.bits(1, walkerText != null ? 1 : 0).bits(2, walks ? 1 : 0);
			}
			if (walks) {
				body.bits(3, tick % 2 == 0 ? 3 : 4);
			}
		}
		if (appearance) {
			body.bits(1, 1).bits(11, walkerIndex()).bits(6, (x + 2) & 63).bits(6, (y + 1) & 63).bits(1, 1);
		}
		body.bits(1, 0).endBits();
		if (appearance || text != null) {
			blocks(body, appearance ? appearance(login.username, 0, new int[12], 65535) : null, text);
		}
		if (appearance || walkerText != null) {
			blocks(body, appearance ? appearance("Walker", 1, WALKER_SLOTS, CacheBuilder.ANIMATION_SET) : null, walkerText);
		}
		return body.array();
	}

	/** The local player says text in its next update (Social). */
	void say(String text) {
		said = text;
	}

	/**
	 * A player's update blocks: mask 64, the appearance (its length negated, its bytes reversed),
	 * then mask 512, the text over its head (a mask past 8 bits takes a second byte, flagged by 8
	 * in the first); null for none.
	 */
	private static void blocks(Bytes body, byte[] look, String text) {
		int mask = (look != null ? 64 : 0) | (text != null ? 512 | 8 : 0);
		body.b(mask);
		if (text != null) {
			body.b(mask >> 8);
		}
		if (look != null) {
			body.b(-look.length);
			for (int k = look.length - 1; k >= 0; k--) {
				body.b(look[k]);
			}
		}
		if (text != null) {
			body.str(text);
		}
	}

	// Walker wears the cache's item in slot 0 (0x8000 + its id) and body kits 0 and 1
	// (0x100 + the kit) in slots 4 and 7; 0 an empty slot.
	private static final int[] WALKER_SLOTS = {0x8000 + CacheBuilder.WORN_ITEM, 0, 0, 0, 0x100, 0, 0, 0x101, 0, 0, 0, 0};

	/**
	 * Player.readAppearance: flags, head and prayer icons, 12 worn slots (a byte 0 for an empty
	 * one, else 2 bytes), 5 colours, the animation set (65535 none), name, combat level, skill
	 * total; the flags (female) and colours follow from the name.
	 */
	private static byte[] appearance(String name, int female, int[] slots, int animationSet) {
		Bytes look = new Bytes().b(female).b(255).b(255);
		for (int slot = 0; slot < 12; slot++) {
			if (slots[slot] == 0) {
				look.b(0);
			} else {
				look.s(slots[slot]);
			}
		}
		for (int part = 0; part < 5; part++) {
			look.b(name.hashCode() >>> part * 3 & 7);
		}
		return look.s(animationSet).str(name).b(3).s(30).array();
	}

	/** The stand-in's second player: the index after the login's. */
	private int walkerIndex() {
		return login.playerIndex + 1;
	}

	void send(int opcode, byte[] body) throws IOException {
		send(opcode, -2, body);
	}

	/**
	 * A packet of its descriptor's size: -2 with a 2-byte length, -1 with 1, else as it is; from
	 * this thread and from the one that reads the client's packets (Social), one at a time.
	 */
	synchronized void send(int opcode, int size, byte[] body) throws IOException {
		Bytes packet = new Bytes().b(opcode + outCipher.next());
		if (size == -2) {
			packet.s(body.length);
		} else if (size == -1) {
			packet.b(body.length);
		}
		out.write(packet.bytes(body).array());
		out.flush();
	}

	/**
	 * The world's packets after the login, one step a tick: an NPC of the cache (id 0) comes into
	 * view and then walks north and south (a step each, every 20 ticks); the chunk base of the player's chunk and a ground
	 * item; an object added, then taken away two ticks later; a projectile, an area sound and a
	 * tile text; the clan channel with two members, then a delta; a projectile with a streamed
	 * sound.
	 */
	private void sendWorld(int tick) throws IOException {
		if (tick >= 1) {
			send(NPC_UPDATE, npcUpdate(tick));
		}
		if (tick == 2) {
			// the region's corner is 6 chunks before the player's (PacketParser.readRegion)
			send(CHUNK_BASE, 3, new Bytes().b(6 << 3).b(6 << 3).b(plane).array());
			// 11: a ground item, id 0 (short A), the tile 2 east, 1 north (negated A), amount 5 (short A)
			send(ZONE_PACKETS, new Bytes().b(11).b(0).b(128).b(128 - (2 << 4 | 1)).b(0).b(5 + 128).array());
		} else if (tick == 3 || tick == 5) {
			// 21: an object, type 10 rotation 0 (negated A), id 0 (little-endian), its tile;
			// 20: taken away, type and rotation, its tile
			int tile = 3 << 4 | 2;
			send(ZONE_PACKETS, tick == 3 ? new Bytes().b(21).b(128 - 40).b(0).b(0).b(tile).array() : new Bytes().b(20).b(128 - 40).b(tile).array());
		} else if (tick == 6) {
			// 26: a projectile from the player's tile to 3 east, 2 north: model (spot effect) 0,
			// heights 40 and 30, cycles 0 to 60, no animation, speed 16
			send(ZONE_PACKETS, new Bytes().b(26).b(0).b(3).b(2).s(0).s(0).b(40).b(30).s(0).s(60).b(255).s(16).array());
		} else if (tick == 7) {
			// 27: an area sound on the player's tile: effect 0, radius 2 and 1 play, rate 255 (about
			// its own), volume 255, no delay (Player.addAreaSound)
			send(ZONE_PACKETS, new Bytes().b(27).b(0).s(0).b(2 << 4 | 1).b(255).b(255).s(0).array());
		} else if (tick == 8) {
			// 24: a tile text (with its length byte): a byte, the tile, 100 cycles, 0, colour, text
			byte[] text = new Bytes().b(0).b(1 << 4 | 1).s(100).b(0).m(0xffff00).str("Hello").array();
			send(ZONE_PACKETS, new Bytes().b(24).b(text.length).bytes(text).array());
		} else if (tick == 9) {
			send(CLAN_CHANNEL, clanChannel());
		} else if (tick == 10) {
			// a delta: 2, member 1 (short) gets rank 3
			send(CLAN_DELTA, new Bytes().b(2).s(1).b(3).array());
		} else if (tick == 11) {
			// 26 again with spot effect 1, whose animation's sound is a streamed one (archive 36)
			send(ZONE_PACKETS, new Bytes().b(26).b(0).b(3).b(2).s(0).s(1).b(40).b(30).s(0).s(60).b(255).s(16).array());
		}
	}

	/**
	 * The NPC update (PacketParser.readNpcs): the count of NPCs kept (8 bits), for each a bit of
	 * news, 2 bits of movement (1 a step: 3 bits of direction, then a bit for update blocks);
	 * then the NPCs coming into view: index and definition id (15 bits each), x and y from the
	 * local player (5 bits each, signed) and a bit for update blocks, as long as 41 bits remain.
	 */
	private byte[] npcUpdate(int tick) {
		Bytes body = new Bytes();
		if (tick == 1) {
			body.bits(8, 0).bits(15, 1).bits(15, 0).bits(5, -2 & 31).bits(5, 3).bits(1, 0);
		} else if (tick % 20 == 10 || tick % 20 == 11) {
			body.bits(8, 1).bits(1, 1).bits(2, 1).bits(3, tick % 2 == 0 ? 1 : 6).bits(1, 0);
		} else {
			// It stands between its two steps each 20 ticks
			body.bits(8, 1).bits(1, 0);
		}
		return body.endBits().array();
	}

	/**
	 * The clan channel (PacketParser.readClanUpdates): kind and fields of each change, as the
	 * Node_ClanUpdate kinds decode them, to the end: 4 settings (open, four ranks), 1 a member
	 * (a user hash or 255, the name), the second without a hash.
	 */
	private byte[] clanChannel() {
		return new Bytes().b(4).b(1).b(0).b(1).b(2).b(3).b(1).l(login.username.hashCode() & 0xffffffffL).str(login.username).b(1).b(255).str("Walker").array();
	}

	private static String clientPacketName(int opcode) {
		for (int k = 0; k < CLIENT_PACKET_NAMES.length; k += 2) {
			if (Integer.parseInt(CLIENT_PACKET_NAMES[k]) == opcode) {
				return CLIENT_PACKET_NAMES[k + 1];
			}
		}
		return "packet";
	}

	private void readClientPackets() {
		HashMap<Integer, Integer> sizes = new HashMap<Integer, Integer>();
		for (int k = 0; k < CLIENT_PACKETS.length; k += 2) {
			sizes.put(CLIENT_PACKETS[k], CLIENT_PACKETS[k + 1]);
		}
		try {
			for (;;) {
				int opcode = in.readUnsignedByte() - inCipher.next() & 0xff;
				Integer size = sizes.get(opcode);
				if (size == null) {
					StandInServer.log("unknown client packet " + opcode + "; the rest is read unframed");
					while (in.read() >= 0) {
					}
					return;
				}
				int length = size == -1 ? in.readUnsignedByte() : size == -2 ? in.readUnsignedShort() : size;
				byte[] body = new byte[length];
				in.readFully(body);
				StandInServer.log(login.username + " sent " + clientPacketName(opcode) + " (" + opcode + ", " + length + " bytes)");
				social.handle(opcode, body, this);
			}
		} catch (IOException exception) {
			StandInServer.log(login.username + " logged out: " + exception);
		}
	}
}
