/*
 * Login state lives in static maps for as long as the process runs, and all connections share it
 * under the class lock; a refusal writes one status byte and returns null, so the caller opens no
 * game session.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Random;

/**
 * Stands in for the game's server: reads a login block as LoginSender.sendLogin (kind 2) and
 * ThreadedStreamBuffer.sendMessagePacket (kind 3) write it: the kind, the size (2 bytes), the
 * client build (659, 2 bytes), the key block (KeyWriter.writeKeyBlock), then the fields, enciphered
 * with XTEA under the four keys of the key block in whole 8-byte blocks.
 *
 * The key block is a 1, the four keys and the password, RSA-encrypted under the modulus the
 * client names (ClassResolver.modulusValue) and sent as a 2-byte length and the bytes; the
 * session's block follows (ClientSession.getBuffer: a long 0, the name, the session key and the
 * client's key). The stand-in has no private key for that modulus: it takes such a block as
 * sent, cannot read the keys (nor the fields they encipher, nor the ISAAC seeds made from them)
 * and answers LOGIN_RSA. With -Dclient.rsa=false (PacketSettings.rsaEnabled) the client sends
 * both blocks in the clear, the first starting with 1, and the stand-in reads them.
 *
 * The answer (the stand-in's layout; LoginHandler.processLogin reads it): one status byte;
 * LOGIN_OK is followed by the player's index (2 bytes), the session's id and key (8 bytes each)
 * and the game session begins. An empty name is refused (LOGIN_INVALID), and so is a password
 * other than the one the name first logged in with, unless the password is empty and the
 * session block carries the key the name's last login was given. Each login gets the next odd
 * index (its walker, GameSession, the even one after it).
 */
final class LoginService {
	// Status bytes of the answer.
	static final int LOGIN_OK = 2;
	static final int LOGIN_INVALID = 3;
	static final int LOGIN_BAD_BUILD = 6;
	static final int LOGIN_RSA = 10;
	static final int LOGIN_REFUSED = 11;

	static final int CLIENT_BUILD = 659;

	/** What a login block told: the name and the four keys of its key block. */
	static final class Login {
		String username;
		int[] keys;
		int playerIndex;
	}

	// The password each name first logged in with, the session key of its last login, the logins so far.
	private static final HashMap<String, String> passwords = new HashMap<String, String>();
	private static final HashMap<String, Long> sessionKeys = new HashMap<String, Long>();
	private static int logins;
	private static final Random random = new Random();

	static Login read(int kind, DataInputStream in, OutputStream out) throws IOException {
		int size = in.readUnsignedShort();
		byte[] block = new byte[size];
		in.readFully(block);
		Bytes.Reader reader = new Bytes.Reader(block, 0);
		int build = reader.s();
		if (build != CLIENT_BUILD) {
			return refuse(out, LOGIN_BAD_BUILD, "client build " + build);
		}
		if ((block[reader.pos] & 0xff) != 1) {
			int length = reader.s();
			return refuse(out, LOGIN_RSA, "key block of " + length + " bytes is RSA-encrypted; no private key for the client's modulus (start the client with -Dclient.rsa=false)");
		}
		reader.pos++;
		Login login = new Login();
		login.keys = new int[4];
		for (int k = 0; k < 4; k++) {
			login.keys[k] = reader.i();
		}
		String password = reader.str();
		reader.l();
		String sessionName = reader.str();
		long sessionKey = reader.l();
		reader.l();
		// Only whole 8-byte blocks are deciphered, so any bytes after the last whole block stay as
		// sent.
		decipher(block, reader.pos, block.length, login.keys);
		if (kind == 3) {
			return refuse(out, LOGIN_REFUSED, "message block \"" + reader.str() + "\"");
		}
		login.username = reader.str();
		int displayFlags = reader.s();
		String authCode = reader.str();
		long sessionId = reader.l();
		int language = reader.b();
		int game = reader.b();
		readMachineInfo(reader);
		String token = reader.b() == 1 ? reader.str() : null;
		int code = reader.b();
		boolean remember = reader.b() == 1;
		long issuedId;
		long issuedKey;
		synchronized (LoginService.class) {
			if (login.username.length() == 0) {
				return refuse(out, LOGIN_INVALID, "empty name");
			}
			Long lastKey = sessionKeys.get(login.username);
			boolean bySession = password.length() == 0 && sessionName.equals(login.username) && lastKey != null && lastKey.longValue() == sessionKey;
			if (!bySession && (password.length() == 0 || passwords.containsKey(login.username) && !passwords.get(login.username).equals(password))) {
				return refuse(out, LOGIN_INVALID, "wrong password for " + login.username);
			}
			if (!passwords.containsKey(login.username)) {
				passwords.put(login.username, password);
			}
			// Indexes run 1, 3, 5 up to 2045, and then the count wraps: login 1024 gets index 1
			// again.
			login.playerIndex = logins++ % 1023 * 2 + 1;
			issuedId = random.nextLong() & Long.MAX_VALUE;
			issuedKey = random.nextLong() & Long.MAX_VALUE;
			sessionKeys.put(login.username, issuedKey);
		}
		StandInServer.log("login " + login.username + " (display " + displayFlags + ", auth code " + authCode.length() + " chars, session " + sessionId + ", language " + language + ", game " + game + ", token " + (token != null) + ", code " + code + ", remember " + remember + ", " + (password.length() == 0 ? "by session key" : "by password") + ", index " + login.playerIndex + ")");
		out.write(new Bytes().b(LOGIN_OK).s(login.playerIndex).l(issuedId).l(issuedKey).array());
		out.flush();
		return login;
	}

	/** MachineInfoNode.encodeSystemInfo: read past, field by field. */
	private static void readMachineInfo(Bytes.Reader reader) {
		reader.b();
		reader.pos += 8;
		reader.s();
		reader.b();
		reader.m();
		reader.s();
		reader.pos += 3;
		for (int k = 0; k < 4; k++) {
			reader.str2();
		}
		reader.b();
		reader.s();
	}

	private static Login refuse(OutputStream out, int status, String why) throws IOException {
		StandInServer.log("login refused (" + status + "): " + why);
		out.write(status);
		out.flush();
		return null;
	}

	/** Undoes Buffer.xteaDecrypt (32 XTEA rounds enciphering) on each whole block in [start, end). */
	static void decipher(byte[] data, int start, int end, int[] keys) {
		for (int p = start; p + 8 <= end; p += 8) {
			Bytes.Reader r = new Bytes.Reader(data, p);
			int v0 = r.i();
			int v1 = r.i();
			int delta = 0x9e3779b9;
			int sum = delta * 32;
			for (int round = 0; round < 32; round++) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 >>> 5 ^ v1 << 4) + v1 ^ sum + keys[sum & 3];
			}
			byte[] plain = new Bytes().i(v0).i(v1).array();
			System.arraycopy(plain, 0, data, p, 8);
		}
	}
}
