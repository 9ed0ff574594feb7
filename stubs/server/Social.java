/*
 * Keeps one Social per normalized name in a static map that outlives sessions, so a player's lists
 * stay the same across logging out and back in while the process runs.
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stands in for the game's server's friends and ignore lists and chat: each player's two lists,
 * kept by name while the stand-in runs, changed by the client's packets and sent back whole in
 * the lists packet (CacheLoader.readLists) after the login and after each change. A private message
 * to a friend comes back as from that friend (PacketParser.handlePacket); a public chat line
 * comes back in the player's next update (GameSession).
 *
 * Client packets (the code names 242, 100 and 225; 32, 64 and 42 are the client's choice, see
 * Node_TvStream.addEntry and ChatMessageSender): after the length byte, the name, as
 * Buffer.writeString writes it; for an ignore a flag byte follows; a private message is the name
 * then the text; a public chat line the text alone.
 */
final class Social {
	static final int LISTS = 10, MESSAGE = 76;
	static final int ADD_FRIEND = 32, REMOVE_FRIEND = 242, ADD_IGNORE = 100, REMOVE_IGNORE = 225, PRIVATE = 64, CHAT = 42;

	private static final HashMap<String, Social> players = new HashMap<String, Social>();
	private final String username;
	private final ArrayList<String> friends = new ArrayList<String>();
	private final ArrayList<String> ignored = new ArrayList<String>();

	static Social of(String username) {
		synchronized (players) {
			Social lists = players.get(key(username));
			if (lists == null) {
				players.put(key(username), lists = new Social(username));
			}
			return lists;
		}
	}

	private Social(String username) {
		this.username = username;
	}

	/** Names compare as NameUtils.normalize compares them, in short. */
	private static String key(String name) {
		return name.trim().toLowerCase().replace(' ', '_').replace('-', '_');
	}

	private static int find(ArrayList<String> list, String name) {
		for (int k = 0; k < list.size(); k++) {
			if (key(list.get(k)).equals(key(name))) {
				return k;
			}
		}
		return -1;
	}

	/** The lists packet: each list's count (1 byte), then per name the name and a 0 byte (no former name). */
	synchronized byte[] packet() {
		Bytes body = new Bytes();
		write(body, friends);
		write(body, ignored);
		return body.array();
	}

	private static void write(Bytes body, ArrayList<String> list) {
		body.b(list.size());
		for (String name : list) {
			body.str(name).b(0);
		}
	}

	/** Acts on a client packet of the lists or the chat; false for any other. */
	boolean handle(int opcode, byte[] body, GameSession session) throws IOException {
		if (opcode != ADD_FRIEND && opcode != REMOVE_FRIEND && opcode != ADD_IGNORE && opcode != REMOVE_IGNORE && opcode != PRIVATE && opcode != CHAT) {
			return false;
		}
		Bytes.Reader in = new Bytes.Reader(body, 0);
		String name = in.str();
		if (opcode == CHAT) {
			StandInServer.log(username + " says: " + name);
			session.say(name);
			return true;
		}
		if (opcode == PRIVATE) {
			String text = in.str();
			boolean friend = find(friends, name) >= 0;
			StandInServer.log(username + " to " + name + ": " + text + (friend ? " (echoed)" : " (not a friend: dropped)"));
			if (friend) {
				session.send(MESSAGE, -1, new Bytes().str(friends.get(find(friends, name))).str(text).array());
			}
			return true;
		}
		synchronized (this) {
			ArrayList<String> list = opcode == ADD_FRIEND || opcode == REMOVE_FRIEND ? friends : ignored;
			int at = find(list, name);
			if (opcode == REMOVE_FRIEND || opcode == REMOVE_IGNORE) {
				if (at >= 0) {
					list.remove(at);
				}
			} else if (at < 0 && list.size() < (list == friends ? 200 : 100) && !key(name).equals(key(username))) {
				list.add(name);
			}
			StandInServer.log(username + (opcode == ADD_FRIEND || opcode == ADD_IGNORE ? " adds " : " removes ") + name + ": friends " + friends + ", ignored " + ignored);
		}
		session.send(LISTS, packet());
		return true;
	}
}
