/*
 * Keeps its own position and seeks the FileOnDisk to it before every read and write, so the
 * underlying file's position never matters; each transfer then moves the position on. seek only
 * records a position and refuses negatives. length starts at the file's length and only grows.
 */
import java.io.EOFException;
import java.io.IOException;

/**
 * A FileOnDisk read and written at a position of its own (the index and data files of a
 * CacheKey); the length counts what was written past the old end.
 */
class SeekableFile {
	// The friends list's count, under two names; the code reads entryCount.
	static int listCount;
	static int entryCount;
	private FileOnDisk file;
	private long position;
	private long length;

	SeekableFile(FileOnDisk file) throws IOException {
		this.file = file;
		this.length = file.getLength();
	}

	final long length(boolean guard) {
		return this.length;
	}

	final void seek(long position, int guard) throws IOException {
		if (position < 0L) {
			throw new IOException("Invalid seek to " + position);
		}
		this.position = position;
	}

	/** Reads exactly length bytes into data at offset, or throws EOFException. */
	final void read(byte[] data, int offset, int length, byte guard) throws IOException {
		this.file.seek(this.position);
		while (length > 0) {
			int count = this.file.read(data, length, offset, guard);
			if (count <= 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
			// Advanced per chunk, so an EOFException leaves position after the bytes already read.
			this.position += (long) count;
		}
	}

	final void write(int offset, int length, int guard, byte[] data) throws IOException {
		this.file.seek(this.position);
		this.file.write(data, offset, length);
		this.position += (long) length;
		// With position 90 and length 100, writing 20 bytes moves both to 110.
		if (this.position > this.length) {
			this.length = this.position;
		}
	}
}
