/** A vertex attribute of a packed vertex layout: its id (one nibble) and size in bytes. */
class VertexAttribute {

	/** Bits per attribute slot in a packed layout. */
	static int bitWidth = 4;

	/**
	 * Only these seven instances exist, as the constructor is private. The ids 1 to 7 each fit in
	 * the 4-bit slot that bitWidth gives.
	 */
	static VertexAttribute POSITION = new VertexAttribute(1, 12);
	static VertexAttribute NORMAL = new VertexAttribute(2, 12);
	static VertexAttribute COLOR = new VertexAttribute(3, 4);
	static VertexAttribute TEXCOORD = new VertexAttribute(4, 8);
	static VertexAttribute TANGENT = new VertexAttribute(5, 12);
	static VertexAttribute BINORMAL = new VertexAttribute(6, 12);
	static VertexAttribute BLEND_WEIGHT = new VertexAttribute(7, 4);

	int id;
	int byteSize;

	private VertexAttribute(int id, int byteSize) {
		this.id = id;
		this.byteSize = byteSize;
	}

	/** The attribute of the id, or null for 0 and unknown ids. */
	static final VertexAttribute forId(int id, int guard) {
		VertexAttribute[] all = { POSITION, NORMAL, COLOR, TEXCOORD, TANGENT, BINORMAL, BLEND_WEIGHT };
		// The index is id - 1, so forId(4) gives TEXCOORD, while 0, negative ids and ids of 8 or
		// more give null. guard is not read.
		return id >= 1 && id <= all.length ? all[id - 1] : null;
	}
}
