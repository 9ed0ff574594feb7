package server;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stands in for the game's server: answers the archive requests of NetworkRequester. A request
 * is 6 bytes (1 urgent or 0 prefetch, the archive id, the group id as an int); the answer is the
 * archive id, the group id as an int, then the group's container as it lies in the cache folder
 * (archive 255 names the reference tables: group N is archive N's table, group 255 the master
 * table). A group the folder lacks gets no answer and is logged.
 */
final class ArchiveService {
	private final File folder;

	ArchiveService(File folder) {
		this.folder = folder;
	}

	/** The container of group in archive, or null when the cache folder has none. */
	byte[] container(int archive, int group) throws IOException {
		File file = new File(folder, archive + "/" + group + ".dat");
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	void serve(DataInputStream in, OutputStream out) throws IOException {
		byte[] request = new byte[6];
		for (;;) {
			in.readFully(request);
			int archive = request[1] & 0xff;
			int group = (request[2] & 0xff) << 24 | (request[3] & 0xff) << 16 | (request[4] & 0xff) << 8 | request[5] & 0xff;
			byte[] data = container(archive, group);
			if (data == null) {
				StandInServer.log("no group " + group + " in archive " + archive);
				continue;
			}
			out.write(new Bytes().b(archive).i(group).bytes(data).array());
			out.flush();
		}
	}
}
