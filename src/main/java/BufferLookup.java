/** A GL array buffer as vertex pointers read it: buffer name, byte offset and vertex size. */
interface BufferLookup {

	/**
	 * Byte offset where the vertex data starts in the buffer.
	 */
	public long getOffset(int guard);

	public int getBufferName(int guard);

	/**
	 * Bytes between consecutive vertices.
	 */
	public int getVertexSize(int guard);

	public void writeData(int guard, int byteSize, int expectedSize, byte[] data);
}
