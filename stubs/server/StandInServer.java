/*
 * Each accepted connection gets its own daemon thread, and serve closes the socket in every case
 * when it returns; the accepting thread is not marked daemon, so main keeps the process alive
 * until the server socket is closed.
 */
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
 * (read and refused), 4 the world list (WorldListService).
 *
 * Start: java -cp target/classes:BCPROV server.StandInServer [cache folder]; in-process: start, then
 * close the socket it returns to stop it.
 */
public final class StandInServer {
	private StandInServer() {
	}

	static void log(String line) {
		System.out.println("[stand-in server] " + line);
	}

	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "target/stand-in-cache"), Integer.getInteger("client.port", 40000).intValue());
	}

	/**
	 * Builds the cache in folder and serves it on 127.0.0.1:port (0: a free one; the socket's
	 * getLocalPort tells which) from a thread of its own, until the returned socket is closed.
	 */
	public static ServerSocket start(File folder, int port) throws IOException {
		CacheBuilder.build(folder);
		final ArchiveService archives = new ArchiveService(folder);
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		log("cache in " + folder + "; listening on 127.0.0.1:" + server.getLocalPort());
		new Thread(new Runnable() {
			public void run() {
				try {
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
				} catch (IOException exception) {
					log("stopped: " + exception);
				}
			}
		}, "stand-in server").start();
		return server;
	}

	private static void serve(Socket socket, ArchiveService archives) {
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			int kind = in.readUnsignedByte();
			if (kind == 1) {
				log("archive connection from port " + socket.getPort());
				archives.serve(in, out);
			} else if (kind == 2 || kind == 3) {
				LoginService.Login login = LoginService.read(kind, in, out);
				if (login != null) {
					new GameSession(login, archives, in, out).run();
				}
			} else if (kind == 4) {
				WorldListService.serve(out);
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
