/** The index a shared mesh vertex was given, cached by the vertex's position. */
class VertexIndexNode extends Node {

	/**
	 * Held as a short, so the largest index it can hold is 32767.
	 */
	short index;

	VertexIndexNode(short index) {
		this.index = index;
	}
}
