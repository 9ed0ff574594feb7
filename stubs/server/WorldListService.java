/*
 * Sends the same fixed list of four worlds on every request and then returns, and the caller
 * closes the connection.
 */
package server;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the game's server: answers a world list request (a connection opening with byte
 * 4, the client's WorldListLoader.fetchWorldList) with the list's length (an int), then the list
 * as the client's ServerMessageHandler reads it: the locations, the world count, the lowest and
 * highest world id, then per world its id, location, flag bits, host (its ping is a connection
 * to the client's port there), activity and player count. The worlds are made up; world 7's
 * location is one the list doesn't name.
 */
final class WorldListService {
	static void serve(OutputStream out) throws IOException {
		Bytes list = new Bytes().s(2).str("Europe").str("America").s(4).s(1).s(7);
		list.s(1).b(0).s(1).str("127.0.0.1").str("Trade").s(120);
		list.s(2).b(1).s(0).str("localhost").str("-").s(35);
		list.s(5).b(1).s(6).str("127.0.0.2").str("Minigames").s(300);
		list.s(7).b(9).s(0).str("127.0.0.1").str("Lost").s(1);
		byte[] data = list.array();
		out.write(new Bytes().i(data.length).bytes(data).array());
		out.flush();
		StandInServer.log("world list sent (" + data.length + " bytes)");
	}
}
