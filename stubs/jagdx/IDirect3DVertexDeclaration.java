/*
 * Stand-in for jagdx.IDirect3DVertexDeclaration, a Direct3D vertex layout of the binding: it keeps the
 * elements it was made from.
 */
package jagdx;

public class IDirect3DVertexDeclaration {
	final int[][] elements;

	IDirect3DVertexDeclaration(int[][] elements) {
		this.elements = elements;
	}
}
