/*
 * Wraps a RandomAccessFile and tracks its own position, so that write can refuse to go past
 * maxLength. A write that would pass the limit makes the file longer than the limit and throws
 * EOFException. The constructor deletes any file longer than the limit, so the next open starts it
 * fresh. A read moves the position by the bytes actually read.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file on disk opened for random access, kept from growing past maxLength bytes.
 */
class FileOnDisk {
	static int nextRootInterfaceId;
	static int targetFlags;
	static int chunkBaseY;
	static int lastReloadId = -1;
	private RandomAccessFile file;
	private long position;
	private long maxLength;

	FileOnDisk(File file, String mode, long maxLength) throws IOException {
		// -1 means no limit.
		if (maxLength == -1L) {
			maxLength = Long.MAX_VALUE;
		}
		if (file.length() > maxLength) {
			// A file already longer than the limit is deleted before it is opened.
			file.delete();
		}
		this.file = new RandomAccessFile(file, mode);
		this.maxLength = maxLength;
		this.position = 0L;
	}

	final void seek(long position) throws IOException {
		this.file.seek(position);
		this.position = position;
	}

	final void write(byte[] data, int offset, int length) throws IOException {
		if (this.position + (long) length > this.maxLength) {
			// Writing one byte past maxLength leaves the file longer than the limit, so the next
			// open deletes it; this path leaves position unchanged.
			this.file.seek(this.maxLength + 1L);
			this.file.write(1);
			throw new EOFException();
		}
		this.file.write(data, offset, length);
		this.position += (long) length;
	}

	/** Reads up to length bytes into data at offset; -1 at the end of the file. */
	final int read(byte[] data, int length, int offset, byte guard) throws IOException {
		int count = this.file.read(data, offset, length);
		if (count > 0) {
			// A count of -1 at the end of the file leaves position unchanged.
			this.position += (long) count;
		}
		return count;
	}

	/** Cuts the file to length bytes (or extends it). */
	final void setLength(long length) throws IOException {
		this.file.setLength(length);
	}

	final long getLength() throws IOException {
		return this.file.length();
	}

	final void close() throws IOException {
		if (this.file != null) {
			this.file.close();
			// Nulling the field makes a second close do nothing.
			this.file = null;
		}
	}
}
