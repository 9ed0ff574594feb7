/**
 * An effect emitter fixed to a model vertex: the emitter's id, the vertex, and where the vertex
 * and the model's turn put it after the model was last transformed.
 */
class VertexGroup {

	int id;
	int vertexIndex;
	/** The group this one was copied from when models were merged. */
	VertexGroup alternate;
	/**
	 * Written only by place: the x, y and z of the vertex after the transform, in that order.
	 */
	int sourceX, sourceY, originX;
	AudioRotation rotation;
	ProjectileDefinition definition;
	StateHolder state;

	VertexGroup(int id, int vertexIndex) {
		this.id = id;
		this.vertexIndex = vertexIndex;
	}

	final VertexGroup copyWithVertex(int guard, int vertex) {
		// The copy keeps id, definition and state and points back through alternate. Its position
		// and rotation stay unset until place is called, and guard is not read.
		VertexGroup copy = new VertexGroup(id, vertex);
		copy.alternate = this;
		copy.definition = definition;
		copy.state = state;
		return copy;
	}

	/** Places the emitter at its vertex of the transformed model. */
	final void place(int x, int y, int z, AudioRotation matrix) {
		sourceX = x;
		sourceY = y;
		originX = z;
		rotation = matrix;
	}

	final ProjectileDefinition getDefinition(boolean guard) {
		return definition;
	}

	final StateHolder getMode(boolean guard) {
		return state;
	}
}
