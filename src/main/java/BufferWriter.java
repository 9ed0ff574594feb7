/** A GL element (index) buffer as draws read it. */
interface BufferWriter {

	public void writeData(byte[] data, int dataOffset, int size, int writeOffset);

	/**
	 * Byte offset of the index data within the buffer.
	 */
	public long getOffset(int guard);

	public int getIndexValue(int guard);

	/**
	 * GL name that draws bind the buffer by.
	 */
	public int getBufferName(int guard);
}
