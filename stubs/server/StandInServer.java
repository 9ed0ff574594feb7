package server;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the game's server. It builds its small cache (CacheBuilder), then listens on
 * 127.0.0.1 at the client's port (system property client.port, default 40000, as SignLink and
 * NetworkRequester read it) and answers each connection by its first byte: 1 archive requests
 * (ArchiveService), 2 a game login (LoginService, then GameSession), 3 a message login block
 * (read and refused).
 *
 * Start: java -cp target/classes:BCPROV server.StandInServer [cache folder]
 */
public final class StandInServer {
	private StandInServer() {
	}

	static void log(String line) {
		System.out.println("[stand-in server] " + line);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "target/stand-in-cache");
		CacheBuilder.build(folder);
		int port = Integer.getInteger("client.port", 40000).intValue();
		final ArchiveService archives = new ArchiveService(folder);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("cache in " + folder + "; listening on 127.0.0.1:" + port);
		for (;;) {
			final Socket socket = server.accept();
			Thread thread = new Thread(new Runnable() {
				public void run() {
					serve(socket, archives);
				}
			}, "connection " + socket.getPort());
			thread.setDaemon(true);
			thread.start();
		}
	}

	private static void serve(Socket socket, ArchiveService archives) {
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			int kind = in.readUnsignedByte();
			if (kind == 1) {
				archives.serve(in, out);
			} else if (kind == 2 || kind == 3) {
				LoginService.Login login = LoginService.read(kind, in, out);
				if (login != null) {
					new GameSession(login, archives, in, out).run();
				}
			} else {
				log("unknown connection kind " + kind);
			}
		} catch (IOException exception) {
			log("connection closed: " + exception);
		} finally {
			try {
				socket.close();
			} catch (IOException exception) {
			}
		}
	}
}
