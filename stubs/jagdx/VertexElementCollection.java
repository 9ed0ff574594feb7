/*
 * Stand-in for jagdx.VertexElementCollection, the Direct3D binding's list of vertex elements from
 * which the device makes a vertex declaration.
 */
package jagdx;

import java.util.ArrayList;
import java.util.List;

public class VertexElementCollection {
	final List<int[]> elements = new ArrayList<>();

	/** A list for the given device. */
	public VertexElementCollection(IDirect3DDevice device) {
	}

	/** Adds an element: stream, data type, method, usage, usage index and byte offset in the stream. */
	public void addElement(int stream, int type, int method, int usage, int usageIndex, int offset) {
		elements.add(new int[] { stream, offset, type, method, usage, usageIndex });
	}

	/** Closes the list with the end marker (stream 0xff, type unused), as D3DDECL_END does. */
	public void finish() {
		elements.add(new int[] { 0xff, 0, 17, 0, 0, 0 });
	}
}
