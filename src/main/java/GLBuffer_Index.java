/** Index data of the GL toolkit kept in client memory (no buffer object: name 0). */
class GLBuffer_Index implements BufferWriter {

	private final GLToolkit toolkit;
	private final jaclib.memory.Buffer memory = new jaclib.memory.Buffer();
	private byte[] data;
	private int indexType;

	GLBuffer_Index(GLToolkit toolkit, int indexType, byte[] data, int size) {
		this.toolkit = toolkit;
		this.indexType = indexType;
		this.data = data == null ? new byte[0] : java.util.Arrays.copyOf(data, size);
		memory.setRegion(this.data, 0, this.data.length);
	}

	/** Takes a copy of the first length bytes; indexType is the GL type of an index. */
	public final void writeData(byte[] source, int length, int guard, int indexType) {
		data = java.util.Arrays.copyOf(source, length);
		memory.setRegion(data, 0, length);
		this.indexType = indexType;
	}

	public final long getOffset(int guard) {
		return memory.getAddress();
	}

	public final int getIndexValue(int guard) {
		return indexType;
	}

	public final int getBufferName(int guard) {
		return 0;
	}
}
