/**
 * An index buffer of a hardware toolkit (GLXIndexBuffer). The int arguments named check are
 * guard values; the values each call passes are the ones the implementations test.
 */
interface IndexBufferInterface {

	void release(int check);

	/**
	 * The result is a jaclib memory buffer rather than a Java array, so callers write the indices
	 * through it.
	 */
	jaclib.memory.Buffer lock(boolean discard, int check);

	boolean unlock(int check);

	int getSize(int check);

	void allocate(int count, int check);

	TextureFormat getBufferRange(int check);
}
