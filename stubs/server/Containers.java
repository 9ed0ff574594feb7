package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * Stands in for the game's server: packs cache data in the layouts the client unpacks. A container
 * is what ActionQueue.decompress reads; a group of several files is what ArchiveCache2 splits (the
 * files one after the other, then one chunk of size deltas and the chunk count); a reference table
 * is what Archive.parseHeader reads; CRC-32 and Whirlpool are the checks Archive and
 * CachedArchiveProvider make.
 */
final class Containers {
	private Containers() {
	}

	/** Compression type 2 (gzip): type, packed length, unpacked length, the gzip stream. */
	static byte[] pack(byte[] data) {
		return pack(data, 2);
	}

	/** Compression type 1 (bzip2, the whole stream as commons-compress writes it) or 2 (gzip). */
	static byte[] pack(byte[] data, int type) {
		try {
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			OutputStream stream = type == 1 ? new BZip2CompressorOutputStream(packed) : new GZIPOutputStream(packed);
			stream.write(data);
			stream.close();
			return new Bytes().b(type).i(packed.size()).i(data.length).bytes(packed.toByteArray()).array();
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
	}

	/** The files of one group, in file id order: one file alone, several with a chunk table. */
	static byte[] group(byte[][] files) {
		if (files.length == 1) {
			return files[0];
		}
		Bytes out = new Bytes();
		for (byte[] file : files) {
			out.bytes(file);
		}
		int last = 0;
		for (byte[] file : files) {
			out.i(file.length - last);
			last = file.length;
		}
		return out.b(1).array();
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}

	static byte[] whirlpool(byte[] data) {
		WhirlpoolDigest digest = new WhirlpoolDigest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[64];
		digest.doFinal(out, 0);
		return out;
	}

	/**
	 * A reference table, format 6: the format version, flags (1 names, 2 digests), the group count,
	 * group id deltas, [name hashes], CRCs, digests, versions, file counts, file id deltas, [file
	 * name hashes]. Group i has the container containers[i] and the file ids fileIds[i].
	 */
	static byte[] referenceTable(int formatVersion, int[] groupIds, int[] groupNames, byte[][] containers, int[] versions, int[][] fileIds, int[][] fileNames) {
		boolean named = groupNames != null;
		Bytes out = new Bytes().b(6).i(formatVersion).b((named ? 1 : 0) | 2).s(groupIds.length);
		int last = 0;
		for (int id : groupIds) {
			out.s(id - last);
			last = id;
		}
		if (named) {
			for (int name : groupNames) {
				out.i(name);
			}
		}
		for (byte[] container : containers) {
			out.i(crc(container));
		}
		for (byte[] container : containers) {
			out.bytes(whirlpool(container));
		}
		for (int version : versions) {
			out.i(version);
		}
		for (int[] files : fileIds) {
			out.s(files.length);
		}
		for (int[] files : fileIds) {
			last = 0;
			for (int id : files) {
				out.s(id - last);
				last = id;
			}
		}
		if (named) {
			for (int[] names : fileNames) {
				for (int name : names) {
					out.i(name);
				}
			}
		}
		return out.array();
	}

	/** StringHash.hash: h = h * 31 + byte over the cp1252 bytes of the lower-case name. */
	static int nameHash(String name) {
		int hash = 0;
		for (byte b : name.toLowerCase().getBytes(Bytes.CP1252)) {
			hash = (hash << 5) - hash + (b & 0xff);
		}
		return hash;
	}
}
