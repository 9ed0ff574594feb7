/**
 * An animation base (skeleton): for each transform slot its type (0 origin, 1 translate, 2 rotate,
 * 3 scale, 5 alpha, 7 colour, 8-10 particle transforms) and the vertex labels it moves. Frame sets
 * that share a base id share one node.
 */
class FrameBaseNode extends Node {
	int id;
	int[] types;
	int[][] labels;

	FrameBaseNode(int id, byte[] data) {
		this.id = id;
		Buffer buffer = new Buffer(data);
		int count = buffer.readUByte();
		types = new int[count];
		labels = new int[count][];
		for (int i = 0; i < count; i++)
			types[i] = buffer.readUByte();
		for (int i = 0; i < count; i++)
			labels[i] = new int[buffer.readUByte()];
		for (int i = 0; i < count; i++)
			for (int j = 0; j < labels[i].length; j++)
				labels[i][j] = buffer.readUByte();
	}
}
