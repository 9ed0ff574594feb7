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
 * framed by the sizes of the client's OutgoingPacket declarations and otherwise not acted on.
 *
 * ISAAC seeds (the code names none; LoginHandler.processLogin seeds the client's alike): the four
 * keys of the login's key block, as they are for the client's packets and each plus 50 for its own.
 *
 * Packets sent (the code names no slot for either, so the slots are the stand-in's choice; both
 * are declared with size -2; PacketParser.handlePacket reads them):
 * - REGION, once: the local player's start as PlayerSync.readLocalPlayer reads it (bit access:
 *   plane << 28 | x << 14 | y in 30 bits, then 18 bits for each other player index, all 0), then
 *   the centre chunk x and y (2 bytes each) and for each map region around it the four XTEA keys
 *   of its "l" group (0: not enciphered).
 * - PLAYER_UPDATE, every 600 ms: one bit (the local player has an update block) and, when set,
 *   2 bits of movement (0, none); then the update blocks as BitPackedFlags.readPlayerUpdates and
 *   RenderableTileHandler.readPlayerUpdate read them: the first time, mask 64 with the
 *   appearance (Player.readAppearance), its length negated and its bytes reversed.
 */
final class GameSession {
	static final int REGION = 89;
	static final int PLAYER_UPDATE = 0;
	static final int TICK_MS = 600;

	// The client's OutgoingPacket declarations: opcode, size (-1 and -2: 1- and 2-byte length).
	private static final int[] CLIENT_PACKETS = {2, 6, 3, -2, 6, 7, 10, 3, 13, 8, 16, 3, 22, 3, 25, -1, 32, -1, 42, -1, 45, 4, 52, -1, 54, 1, 56, 4, 57, 8, 60, 15, 61, 2, 63, 12, 64, -1, 65, -1, 73, 4, 78, 8, 81, 3, 83, 7, 85, 3, 86, 11, 87, 11, 90, 8, 100, -1, 160, -1, 161, 0, 165, -1, 166, 7, 200, 3, 201, 3, 202, 16, 203, 4, 204, 4, 205, 1, 220, 0, 221, -1, 222, -1, 223, 3, 224, 3, 225, -1, 226, 3, 240, 6, 241, 2, 242, -1, 250, 5, 251, 4};

	private final LoginService.Login login;
	private final DataInputStream in;
	private final OutputStream out;
	private final Isaac outCipher;
	private final Isaac inCipher;
	private final int plane = 0;
	private final int x = CacheBuilder.REGION_X * 64 + 32;
	private final int y = CacheBuilder.REGION_Y * 64 + 32;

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
		boolean appearance = true;
		while (reader.isAlive()) {
			send(PLAYER_UPDATE, playerUpdate(appearance));
			appearance = false;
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
				body.bits(18, 0);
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

	private byte[] playerUpdate(boolean appearance) {
		Bytes body = new Bytes();
		body.bits(1, appearance ? 1 : 0);
		if (appearance) {
			body.bits(2, 0);
		}
		body.endBits();
		if (appearance) {
			byte[] look = appearance();
			body.b(64);
			body.b(-look.length);
			for (int k = look.length - 1; k >= 0; k--) {
				body.b(look[k]);
			}
		}
		return body.array();
	}

	/** Player.readAppearance: flags, head and prayer icons, 12 worn slots, 5 colours, body, name, combat level, skill total. */
	private byte[] appearance() {
		Bytes look = new Bytes().b(0).b(255).b(255);
		for (int slot = 0; slot < 12; slot++) {
			look.b(0);
		}
		for (int part = 0; part < 5; part++) {
			look.b(0);
		}
		return look.s(65535).str(login.username).b(3).s(30).array();
	}

	private void send(int opcode, byte[] body) throws IOException {
		Bytes packet = new Bytes().b(opcode + outCipher.next()).s(body.length).bytes(body);
		out.write(packet.array());
		out.flush();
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
				in.skipBytes(length);
			}
		} catch (IOException exception) {
			StandInServer.log(login.username + " logged out: " + exception);
		}
	}
}
