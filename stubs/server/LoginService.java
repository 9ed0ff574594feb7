package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the game's server: reads a login block as LoginSender.sendLogin (kind 2) and
 * ThreadedStreamBuffer.sendMessagePacket (kind 3) write it: the kind, the size (2 bytes), the
 * client build (659, 2 bytes), the key block (KeyWriter.writeKeyBlock), then the fields, enciphered
 * with XTEA under the four keys of the key block in whole 8-byte blocks.
 *
 * The key block is a 1 and the four keys, RSA-encrypted under the modulus the client names
 * (ClassResolver.modulusValue) and sent as a 2-byte length and the bytes. The stand-in has no
 * private key for that modulus: it takes such a block as sent, cannot read the keys (nor the
 * fields they encipher, nor the ISAAC seeds made from them) and answers LOGIN_RSA. With
 * -Dclient.rsa=false (PacketSettings.rsaEnabled) the client sends the 17 bytes of the block in
 * the clear, first byte 1, and the stand-in reads the keys from them.
 *
 * The answer (the stand-in's layout; LoginHandler.processLogin reads it): one status byte;
 * LOGIN_OK is followed by the player's index (2 bytes) and the game session begins.
 */
final class LoginService {
	// Status bytes of the answer.
	static final int LOGIN_OK = 2;
	static final int LOGIN_BAD_BUILD = 6;
	static final int LOGIN_RSA = 10;
	static final int LOGIN_REFUSED = 11;

	static final int CLIENT_BUILD = 659;

	/** What a login block told: the name and the four keys of its key block. */
	static final class Login {
		String username;
		int[] keys;
		int playerIndex = 1;
	}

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
		StandInServer.log("login " + login.username + " (display " + displayFlags + ", auth code " + authCode.length() + " chars, session " + sessionId + ", language " + language + ", game " + game + ", token " + (token != null) + ", code " + code + ", remember " + remember + ")");
		out.write(new Bytes().b(LOGIN_OK).s(login.playerIndex).array());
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
