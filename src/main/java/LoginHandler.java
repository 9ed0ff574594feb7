/*
 * A login runs as a small state machine over many ticks: beginLogin only records what is to be
 * sent, and each processLogin call goes as far as the data at hand allows, then returns to resume
 * on a later call. LoginProgress.step chooses connect, send or read, and Model.zeroCounter chooses
 * which part of the answer is awaited; endLogin and reset both put the step back to 0.
 */
import java.io.IOException;

/**
 * Starts a login: to the lobby, a game world or with a message, as the caller has set the login
 * type (RectangleFiller.clipDepth) and the world index (EntityNodeState.lastIndex) just before.
 * It records the name, whether the login is to be remembered, the extra code sent after the
 * name (LoginSender.sendLogin's authCode) and whether the name is empty (a login by the session
 * token, AuthState.sessionToken), and puts the login sequence at its first step; processLogin
 * then takes the steps, one call per tick.
 */
public class LoginHandler {
	// Whether the login is to be remembered.
	static boolean remember;
	// The code sent after the name and display flags.
	static String authCode = "";
	// True when the login goes by the session token rather than a name.
	static boolean byToken;

	/**
	 * No socket is touched here; step 1 waits for the next processLogin call.
	 */
	static final void beginLogin(String username, boolean remember, byte guard, String authCode, boolean byToken) {
		LoginIdentity.username = username;
		LoginHandler.remember = remember;
		LoginHandler.authCode = authCode;
		LoginHandler.byToken = byToken;
		LoginProgress.step = 1;
	}

	/**
	 * The steps of the login begun last (LoginProgress.step; 0 when none): 1 connects to the
	 * server (the settings client.host and client.port, default this machine; the host is then
	 * the current world, WorldSettings.currentServer), 2 sends the login
	 * block (LoginSender.sendLogin), 3 reads the answer while Model.zeroCounter says it is awaited:
	 * the status byte (CacheLoader.statusCode), and after status 2 the player's index (2 bytes),
	 * the session's id and its key (8 bytes each: SessionInfo, sent back with the next login).
	 * The session's ISAAC ciphers are then seeded with the four keys of the login's key block,
	 * as they are for the client's packets and each plus 50 for the server's (the stand-in
	 * server's choice: the code names no other seed). A game-world login (RectangleFiller.clipDepth
	 * 2) enters the game (GLXVertexBuffer.resetGameState), any other the lobby (state 7). Any
	 * other status, or a failed connection (status -1), drops the connection and ends the login,
	 * said on the console's output.
	 */
	static final void processLogin() {
		ServerConnection connection = SessionHandler.connection;
		try {
			// The steps fall through: one call can connect, send and, if the answer is awaited and
			// already there, read it.
			if (LoginProgress.step == 1) {
				SocketConnector connector = new DefaultSocketConnector();
				// Integer.getInteger falls back to 40000 when client.port is unset or not a valid
				// number.
				connector.host = System.getProperty("client.host", "127.0.0.1");
				connector.port = Integer.getInteger("client.port", 40000).intValue();
				// The world the game's tick measures the connection to (Texture3D) is this host.
				WorldEntry world = new WorldEntry();
				world.lookupKey = connector.host;
				WorldSettings.currentServer = world;
				if (connection.stream != null)
					connection.stream.close(0);
				connection.clearPending(0);
				connection.closed = false;
				// An IOException from opening or any later read lands in the catch and ends the
				// login with status -1.
				connection.stream = new BufferedConnection(connector.openConnection(82), SignLinkNode.signLink, 5000);
				LoginProgress.step = 2;
			}
			if (LoginProgress.step == 2) {
				// The code byte is read as the game state the login is sent from (below 13 marks
				// the login pending and resets the login screen): a reading, not proven.
				LoginSender.sendLogin(LoginIdentity.username, remember, ClientGlobals.gameState, authCode, 19977);
				connection.flush(0);
				LoginProgress.step = 3;
			}
			if (LoginProgress.step != 3)
				return;
			BufferedConnection stream = connection.stream;
			PacketBuffer buffer = connection.packetBuffer;
			// A part is read only once fully available, so a partial answer returns and a later
			// call checks again.
			if (Model.zeroCounter == 1) {
				if (stream.available(0) < 1)
					return;
				stream.readFully(0, buffer.buffer, 1, 24322);
				// Masking with 0xff turns the signed byte into 0 to 255.
				CacheLoader.statusCode = buffer.buffer[0] & 0xff;
				if (CacheLoader.statusCode != 2) {
					endLogin(connection, CacheLoader.statusCode);
					return;
				}
				Model.zeroCounter = 2;
			}
			if (Model.zeroCounter == 2) {
				// 18 bytes: 2 for the index, then two 8-byte values.
				if (stream.available(0) < 18)
					return;
				stream.readFully(0, buffer.buffer, 18, 24322);
				buffer.position = 0;
				SessionInfo.localPlayerIndex = buffer.readUnsignedShort();
				SessionInfo.sessionId = buffer.readUIntLong(32109);
				SessionInfo.sessionKey = buffer.readUIntLong(32109);
				int[] keys = KeyWriter.lastKeys;
				connection.isaacCipher = new IsaacCipher(keys);
				int[] serverKeys = new int[4];
				for (int i = 0; i < 4; i++)
					serverKeys[i] = keys[i] + 50;
				buffer.setIsaac(serverKeys);
				// Both counters go back to 0 before the state changes, so later processLogin calls
				// do nothing.
				Model.zeroCounter = 0;
				LoginProgress.step = 0;
				if (RectangleFiller.clipDepth == 2)
					GLXVertexBuffer.resetGameState(113);
				else
					ItemModelBuilder.setGameState(1, 7);
			}
		} catch (IOException exception) {
			endLogin(connection, -1);
		}
	}

	/**
	 * Leaves the connection with no stream and nothing pending, ready for a fresh step 1.
	 */
	private static void endLogin(ServerConnection connection, int status) {
		CacheLoader.statusCode = status;
		// -1 is this file's own marker for a failed connection; other values come from the
		// server's status byte.
		Node_Console.print(status == -1 ? "Login failed: no connection to the server" : "Login refused: status " + status);
		if (connection.stream != null)
			connection.stream.close(0);
		connection.stream = null;
		connection.clearPending(0);
		Model.zeroCounter = 0;
		LoginProgress.step = 0;
	}

	/** Forgets the login begun last, before another is submitted (TextureLoader.submitLogin). */
	final void reset(byte guard) {
		remember = false;
		authCode = "";
		byToken = false;
		LoginProgress.step = 0;
	}
}
