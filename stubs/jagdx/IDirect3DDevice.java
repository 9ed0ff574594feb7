/*
 * Stand-in for jagdx.IDirect3DDevice, the Direct3D device of the binding. Nothing is drawn: the
 * device makes textures, vertex buffers, declarations and shaders that keep what is written to
 * them, and keeps the vertex shader constants set on it.
 */
package jagdx;

public class IDirect3DDevice {
	private final float[] vertexShaderConstants = new float[256 * 4];

	/** CreateTexture: width, height, mipmap levels (0 for all), usage, format, pool. */
	public IDirect3DTexture a(int width, int height, int levels, int usage, int format, int pool) {
		return new IDirect3DTexture(width, height, levels, format);
	}

	/** CreateCubeTexture: face size, mipmap levels (0 for all), usage, format, pool. */
	public IDirect3DCubeTexture a(int size, int levels, int usage, int format, int pool) {
		return new IDirect3DCubeTexture(size, levels, format);
	}

	/** CreateVertexBuffer: length in bytes, usage, vertex format, pool; the old buffer is not reused. */
	public IDirect3DVertexBuffer a(int length, int usage, int format, int pool, IDirect3DVertexBuffer old) {
		return new IDirect3DVertexBuffer(length);
	}

	/** CreateVertexDeclaration from a finished element list. */
	public IDirect3DVertexDeclaration a(VertexElementCollection elements, IDirect3DVertexDeclaration old) {
		return new IDirect3DVertexDeclaration(elements.elements.toArray(new int[0][]));
	}

	/** CreateVertexShader from compiled shader code; no code, no shader. */
	public IDirect3DVertexShader b(byte[] code) {
		return code == null ? null : new IDirect3DVertexShader(code.clone());
	}

	/** Sets count four-float constants from register on. */
	public int SetVertexShaderConstantF(int register, float[] values, int count) {
		if (register < 0 || (register + count) * 4 > vertexShaderConstants.length)
			return cga.INVALID_CALL;
		System.arraycopy(values, 0, vertexShaderConstants, register * 4, count * 4);
		return cga.OK;
	}

	/** Sets a 4x4 matrix into four constants from register on. */
	public int a(int register, float[] matrix) {
		return SetVertexShaderConstantF(register, matrix, 4);
	}

	/** Sets one constant. */
	public int a(int register, float x, float y, float z, float w) {
		return SetVertexShaderConstantF(register, new float[] { x, y, z, w }, 1);
	}
}
