/*
 * Turns a stored container back into its raw bytes. Stored data (type 0) is copied out as it
 * stands. Packed data is inflated with bzip2 or gzip into an array of exactly the declared
 * unpacked length. Bad lengths, a stream that ends early and read errors all surface as a
 * RuntimeException.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Unpacks group containers: a compression type byte (0 none, 1 bzip2, 2 gzip), the packed length
 * as an int, then for packed data the unpacked length as an int, then the data (a whole bzip2 or
 * gzip stream).
 */
class ActionQueue {
	// Camera shake per axis, cleared by ResetManager.resetState.
	static boolean[] shakeEnabled = new boolean[5];

	/**
	 * Reads the header through a Buffer, so buffer.position is where the data starts; the guard
	 * argument is not read.
	 */
	static final byte[] decompress(byte[] container, int guard) {
		Buffer buffer = new Buffer(container);
		int type = buffer.readUByte();
		int length = buffer.readInt(123);
		// Rejects a negative or oversized length before any array is allocated, so a corrupt
		// header cannot request a huge buffer.
		if (length < 0 || length > 1000000000) {
			throw new RuntimeException();
		}
		// Stored data: the next length bytes are returned as they are, and no unpacked length
		// follows in the header.
		if (type == 0) {
			byte[] data = new byte[length];
			System.arraycopy(container, buffer.position, data, 0, length);
			return data;
		}
		// Packed types carry a second int for the unpacked size; the packed stream starts only
		// after it.
		int unpackedLength = buffer.readInt(123);
		if (unpackedLength < 0 || unpackedLength > 1000000000) {
			throw new RuntimeException();
		}
		byte[] data = new byte[unpackedLength];
		try {
			InputStream input;
			// Type 1 is bzip2; every other non-zero type is read as gzip.
			if (type == 1) {
				input = new BZip2CompressorInputStream(new ByteArrayInputStream(container, buffer.position, length));
			} else {
				input = new GZIPInputStream(new ByteArrayInputStream(container, buffer.position, length));
			}
			try {
				int offset = 0;
				// A single read may return fewer bytes than asked for, so the loop runs until the
				// array is full; a negative count means the stream ended before unpackedLength
				// bytes.
				while (offset < unpackedLength) {
					int count = input.read(data, offset, unpackedLength - offset);
					if (count < 0) {
						throw new RuntimeException("Invalid container");
					}
					offset += count;
				}
			} finally {
				// Closes the stream on both the normal path and the error path.
				input.close();
			}
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		return data;
	}
}
