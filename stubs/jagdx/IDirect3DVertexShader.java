/*
 * Stand-in for jagdx.IDirect3DVertexShader, a Direct3D vertex shader of the binding: it keeps the
 * shader code it was made from; nothing runs it.
 */
package jagdx;

public class IDirect3DVertexShader {
	final byte[] code;

	IDirect3DVertexShader(byte[] code) {
		this.code = code;
	}
}
