/*
 * Runs the client's start-up jobs against server.StandInServer on a free local port: reading the
 * master table and archive groups through NetworkRequester into the disk cache, asking again for a
 * damaged group, and a direct login that either enters the game or is refused. The disk stores are
 * opened once per class in a temporary directory and kept in stores, so a later provider for the
 * same archive reads what an earlier one wrote. A fresh server and requester are made before each
 * test and dropped after it, with the static login and game state put back. Every wait goes
 * through tickUntil, which polls like the client's ticks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the start (archives into the disk cache, the login and the first
 * game packet) as client.main and client.tick join them, against the stand-in server started
 * in-process on a free port of 127.0.0.1 (the client's settings client.host and client.port).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class StartTest {
	/**
	 * Archive 28 and its group 1 are the ones the first test fetches and checks byte for byte.
	 */
	private static final int CONFIG = 28, UNDERLAYS = 1;

	@TempDir
	static File serverDir;
	@TempDir
	static File clientDir;
	/**
	 * Every opened file is recorded so that closeStores can close them all.
	 */
	private static final List<FileOnDisk> files = new ArrayList<FileOnDisk>();
	/**
	 * One CacheKey per archive id is kept for the whole class, so providers built later share the
	 * same index file and see earlier writes.
	 */
	private static final Map<Integer, CacheKey> stores = new HashMap<Integer, CacheKey>();
	private static SeekableFile data;
	private static CacheKey tableStore;
	private static DiskCacheWorker disk;
	/**
	 * Two tests change PacketSettings.rsaEnabled, so its starting value is kept and restored after
	 * all tests.
	 */
	private static boolean rsaSetting;
	private ServerSocket standIn;
	private NetworkRequester requester;
	private int gameState;
	/**
	 * Filled by readMasterTable and indexed by archive id; provider hands each archive's entries
	 * to its CachedArchiveProvider.
	 */
	private final int[] crcs = new int[client.ARCHIVES], versions = new int[client.ARCHIVES];
	private final byte[][] digests = new byte[client.ARCHIVES][];

	private interface Step {
		boolean done() throws Exception;
	}

	/** Runs step every tick (20 ms) until it is done, for at most 15 s. */
	private static void tickUntil(String what, Step step) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		while (!step.done()) {
			if (System.nanoTime() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	private static FileOnDisk open(String name, long maxLength) throws IOException {
		FileOnDisk file = new FileOnDisk(new File(clientDir, name), "rw", maxLength);
		files.add(file);
		return file;
	}

	/** The stores as client.main lays them out: one data file, an index per archive, 255 for the tables. */
	@BeforeAll
	static void openStores() throws IOException {
		rsaSetting = PacketSettings.rsaEnabled;
		if (SignLinkNode.signLink == null)
			SignLinkNode.signLink = new SignLink();
		ClientInfoHolder.clientInfo = new MachineInfoNode(true, SignLinkNode.signLink);
		ServerConfig.activeGame = new SceneSettings("game", "Game", 0);
		data = new SeekableFile(open("cache.dat", -1L));
		// One data file backs every store. The tables' index, 255, is capped at 1048576 bytes, as
		// each archive's index is in provider.
		tableStore = new CacheKey(255, data, new SeekableFile(open("cache.idx255", 1048576L)), 500000);
		disk = new DiskCacheWorker();
	}

	@AfterAll
	static void closeStores() throws IOException {
		for (FileOnDisk file : files)
			file.close();
		PacketSettings.rsaEnabled = rsaSetting;
		System.clearProperty("client.host");
		System.clearProperty("client.port");
	}

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which reaches the client through the properties
		// client.host and client.port.
		standIn = server.StandInServer.start(serverDir, 0);
		System.setProperty("client.host", "127.0.0.1");
		System.setProperty("client.port", String.valueOf(standIn.getLocalPort()));
		requester = new NetworkRequester();
		gameState = ClientGlobals.gameState;
	}

	/** Drops the client's connections (the server's ends then close) and stops the server. */
	@AfterEach
	void stopServer() throws IOException {
		requester.reportError(false);
		ServerConnection connection = SessionHandler.connection;
		if (connection.stream != null)
			connection.stream.close(0);
		connection.stream = null;
		LoginProgress.step = 0;
		Model.zeroCounter = 0;
		// The static game state and login step are put back, so the next test starts from the same
		// state whatever this one left.
		ClientGlobals.gameState = gameState;
		standIn.close();
	}

	/**
	 * The server's master table (archive 255, group 255) as client.load reads it: per archive the
	 * CRC of its reference table, its format version and its digest.
	 */
	private void readMasterTable() throws Exception {
		// Archive 255, group 255 is the master table. The request stays pending until its data has
		// arrived, which is what the wait checks.
		BufferRequestCachedNode request = requester.request(255, 0, true, 255, (byte) 0);
		tickUntil("master table", () -> !request.pending);
		Buffer table = new Buffer(ActionQueue.decompress(request.getData(true), 7));
		// The first byte is the archive count, at least client.ARCHIVES. Then each archive has 4 +
		// 4 + 64 bytes: its CRC, its version and its digest.
		assertTrue(table.readUByte() >= client.ARCHIVES);
		for (int id = 0; id < client.ARCHIVES; id++) {
			crcs[id] = table.readInt(123);
			versions[id] = table.readInt(123);
			table.readBytes(digests[id] = new byte[64], 0, false, 64);
		}
	}

	/** A provider of archive id over its disk store and the tables' store, as client.load makes it. */
	private CachedArchiveProvider provider(int id, NetworkRequester network) throws IOException {
		if (!stores.containsKey(id))
			stores.put(id, new CacheKey(id, data, new SeekableFile(open("cache.idx" + id, 1048576L)), 1000000));
		return new CachedArchiveProvider(id, stores.get(id), tableStore, network, disk, crcs[id], digests[id], versions[id], true);
	}

	/** Reads a group as the archive front end does, the provider's requests run each tick. */
	private static byte[] readGroup(CachedArchiveProvider provider, int group) throws Exception {
		byte[][] read = new byte[1][];
		tickUntil("group " + group, () -> {
			provider.processPendingRequests(14);
			// getArchive stays null until the reference table is in, so readBytes is tried only
			// after that. The bytes go out through read[0] because a lambda cannot assign a local
			// variable.
			return provider.getArchive(39) != null && (read[0] = provider.readBytes(group, (byte) -97)) != null;
		});
		return read[0];
	}

	@Test
	void archivesArriveFromTheServerIntoTheDiskCache() throws Exception {
		readMasterTable();
		CachedArchiveProvider provider = provider(CONFIG, requester);
		byte[] group = readGroup(provider, UNDERLAYS);
		Archive table = provider.getArchive(39);
		// The group as served, its CRC as the table gives it, then the group's version.
		byte[] served = Files.readAllBytes(new File(serverDir, CONFIG + "/" + UNDERLAYS + ".dat").toPath());
		// The group comes back as the served file followed by two version bytes, so only the first
		// served.length bytes are compared.
		assertArrayEquals(served, Arrays.copyOf(group, served.length));
		CRC32 crc = new CRC32();
		crc.update(served);
		assertEquals((int) crc.getValue(), table.groupCrcs[UNDERLAYS]);
		assertEquals(served.length + 2, group.length);
		// The trailing two bytes are the group's version, high byte first, matching the low 16
		// bits of the table's entry.
		assertEquals(table.groupVersions[UNDERLAYS] & 0xffff, (group[served.length] & 0xff) << 8 | group[served.length + 1] & 0xff);
		assertEquals(0, requester.errorCount);
		assertTrue(ActionQueue.decompress(group, 7).length > 0);

		// With the server gone, a second provider finds the table and the group on disk.
		standIn.close();
		NetworkRequester offline = new NetworkRequester();
		CachedArchiveProvider again = provider(CONFIG, offline);
		// The server is closed, so the same bytes can only have come from the index and data files
		// the first provider filled.
		assertArrayEquals(group, readGroup(again, UNDERLAYS));
		assertEquals(0, offline.failureCount);
	}

	/**
	 * A group the server sends damaged fails its CRC and is asked again over a new connection,
	 * each after a longer wait (1 s, then 2 s): in 2.5 s of ticks it fails at most three times.
	 */
	@Test
	void aDamagedGroupIsAskedAgainWithGrowingWaits() throws Exception {
		readMasterTable();
		int models = 16;
		File served = new File(serverDir, models + "/0.dat");
		byte[] bytes = Files.readAllBytes(served.toPath());
		// Flipping the last byte makes the file's CRC differ from the one in the reference table.
		bytes[bytes.length - 1] ^= 0x55;
		Files.write(served.toPath(), bytes);
		CachedArchiveProvider provider = provider(models, requester);
		// Failures come at about 0 s and about 1 s, and the next wait of 2 s runs past the 2.5 s
		// window. The bound of 1 to 3 allows for tick timing.
		long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(2500);
		while (System.nanoTime() < end) {
			provider.processPendingRequests(14);
			if (provider.getArchive(39) != null)
				assertNull(provider.readBytes(0, (byte) -97));
			Thread.sleep(20);
		}
		assertTrue(requester.errorCount >= 1 && requester.errorCount <= 3, "errors: " + requester.errorCount);
	}

	/**
	 * The console's directlogin on the login state (3, where loading ends) of a client not yet in
	 * game (no NPCs in view), then processLogin each tick.
	 */
	private static void directLogin() throws Exception {
		// State 3 with no NPCs in view is the not-yet-in-game client that the directlogin command
		// expects.
		ClientGlobals.gameState = 3;
		LayoutState2.localNpcCount = 0;
		Node_Console.runCommand("directlogin tester secret");
		// Step 1 means the login has started; processLogin runs each tick until it returns to 0,
		// whether the login succeeded or failed.
		assertEquals(1, LoginProgress.step);
		tickUntil("the login's answer", () -> {
			LoginHandler.processLogin();
			return LoginProgress.step == 0;
		});
	}

	/**
	 * With the key block in the clear (-Dclient.rsa=false), status 2 and the player index arrive,
	 * the ciphers are seeded from the keys and the game starts (11); the first game packet's
	 * opcode, read as PacketParser.processPacket reads it, is the region's (89).
	 */
	@Test
	void directLoginEntersTheGameAndTheFirstPacketDecodes() throws Exception {
		PacketSettings.rsaEnabled = false;
		directLogin();
		assertEquals(2, CacheLoader.statusCode);
		assertEquals(1, SessionInfo.localPlayerIndex);
		assertNotEquals(0L, SessionInfo.sessionKey);
		assertEquals(11, ClientGlobals.gameState);
		BufferedConnection stream = SessionHandler.connection.stream;
		PacketBuffer buffer = SessionHandler.connection.packetBuffer;
		tickUntil("the first game packet", () -> stream.available(0) >= 1);
		// The position is reset so that the next read starts at index 0 of the buffer.
		buffer.position = 0;
		stream.readFully(0, buffer.buffer, 1, 24322);
		// The first byte is not a big opcode, so the whole opcode fits in that one byte and
		// readOpcode decodes it from position 0.
		assertFalse(buffer.isBigOpcode());
		buffer.position = 0;
		assertEquals(MapLoader.incomingPacketA.getOpcode(), buffer.readOpcode());
		assertEquals(89, MapLoader.incomingPacketA.getOpcode());
	}

	/** The default client sends the key block RSA-encrypted: the server refuses, the login ends. */
	@Test
	void refusedLoginEndsBackOnTheLoginState() throws Exception {
		PacketSettings.rsaEnabled = true;
		directLogin();
		// Status 10 is the refusal. The connection's stream is dropped, the state goes back to 3
		// and the refusal is logged.
		assertEquals(10, CacheLoader.statusCode);
		assertTrue(Node_History.logLines[0].endsWith("Login refused: status 10"));
		assertNull(SessionHandler.connection.stream);
		assertEquals(3, ClientGlobals.gameState);
		assertTrue(FloatAudioRotation.isReady(-112));
	}
}
