/*
 * Declares the calls a toolkit's vertex buffer answers: size it with prepare, fill it by upload
 * from a jaclib Source or by lock and unlock, query getSize and free it with release.
 */
import jaclib.memory.Source;

/**
 * A vertex buffer of a hardware toolkit (GLXVertexBuffer, D3DVertexBuffer). The int arguments
 * named check are guard values; the values each call passes are the ones the implementations
 * test.
 */
interface VertexBufferInterface {

	void release(int check);

	jaclib.memory.Buffer lock(boolean discard, int check);

	boolean unlock(int check);

	int getSize(int check);

	boolean prepare(int stride, int count, int check);

	boolean upload(Source source, int check, int count, int stride);
}
