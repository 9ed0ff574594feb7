import java.awt.Canvas;
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;
import jagdx.PixelBuffer;

/**
 * STAND-IN for the Direct3D toolkit. It is the GLX stand-in (software 2-D, kept state) with the
 * members the project's D3D classes use: the jagdx device stand-in, its capabilities, the shared
 * lock buffers, and the world matrix and vertex shader last set.
 */
class D3DToolkit extends GLXToolkit {

	/** Device capabilities as the stand-in device reports them: no vertex shaders. */
	static final class Caps {
		int VertexShaderVersion;
	}

	IDirect3DDevice device = new IDirect3DDevice();
	IDirect3DDevice deviceContext = device;
	Caps caps = new Caps();
	PixelBuffer pixelBuffer = new PixelBuffer();
	jaclib.memory.Buffer geometryBuffer = new jaclib.memory.Buffer();
	boolean mipmapCapable = true;
	boolean cubeMipmapCapable = true;
	boolean supportsNonPowerOfTwo = true;
	IDirect3DVertexShader vertexShader;
	final TransformMatrix worldMatrix = new TransformMatrix();

	D3DToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int index) {
		super(canvas, source, width, height, index);
		toolkitId = 3;
		cacheSeed = 3;
	}

	/** D3DUSAGE bits for a texture of the layout: dynamic textures get 512. */
	static final int getTextureUsage(TextureSource source, boolean dynamic, TextureFormat format) {
		return dynamic ? 512 : 0;
	}

	final TransformMatrix getWorldMatrix(int guard) {
		return worldMatrix;
	}

	final void setVertexShader(IDirect3DVertexShader shader, byte guard) {
		vertexShader = shader;
	}

	PlainTexture createTexture(boolean mipmap, int guard, int width, int[] pixels, int height) {
		return new D3DPlainTexture(this, width, height, mipmap, pixels, 0, width);
	}

	PlainTexture createTexture(int width, boolean mipmap, int height, TextureSource source, byte guard, byte[] data) {
		return new D3DPlainTexture(this, source, width, height, mipmap, data, 0, width);
	}

	final void releaseTexture(D3DPlainTexture texture, byte guard) {
		releasedTextures++;
	}

	final void releaseCubeTexture(D3DCubeTexture texture, byte guard) {
		releasedTextures++;
	}
}
