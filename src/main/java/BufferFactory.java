/**
 * Creates login buffers; every call returns a new Buffer, and none is reused.
 */
class BufferFactory {
	// A buffer for a login block (ClientSession.getBuffer), room enough for the RSA output.
	static final Buffer create(int unused) {
		return new Buffer(5000);
	}
}
