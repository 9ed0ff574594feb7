/*
 * Extends GLXToolkit with Direct3D-facing state. The constructor runs the superclass, fixes the
 * toolkit id and cache seed, turns off volume textures and builds a position-colour vertex layout,
 * and only then calls setUp with the archive. The textures, vertex buffers and water renderer it
 * makes are D3D classes bound to this toolkit; releasing a texture only raises the inherited
 * releasedTextures count. The world matrix is one final object handed out by reference, so callers
 * change it in place.
 */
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

	/** Device capabilities as the stand-in device reports them: vertex shaders 1.1 (it makes them). */
	static final class Caps {
		/**
		 * Packed as a Direct3D vertex shader version: 0xfffe in the high half, with major 1 and
		 * minor 1 in the two low bytes.
		 */
		int VertexShaderVersion = 0xfffe0101;
	}

	IDirect3DDevice device = new IDirect3DDevice();
	/**
	 * The same device object under a second name.
	 */
	IDirect3DDevice deviceContext = device;
	Caps caps = new Caps();
	PixelBuffer pixelBuffer = new PixelBuffer();
	jaclib.memory.Buffer geometryBuffer = new jaclib.memory.Buffer();
	boolean mipmapCapable = true;
	boolean cubeMipmapCapable = true;
	boolean supportsNonPowerOfTwo = true;
	IDirect3DVertexShader vertexShader;
	final TransformMatrix worldMatrix = new TransformMatrix();

	/**
	 * The Direct3D toolkit, set up with the shaders of archive: the water's 16 frames as plain
	 * textures (no Direct3D volume texture), and the position-colour layout the lit ground draws in.
	 */
	D3DToolkit(Canvas canvas, NativeBufferSource source, int width, int height, int index, ArchiveCache2 archive) {
		super(canvas, source, width, height, index);
		toolkitId = 3;
		cacheSeed = 3;
		volumeTexturesSupported = false;
		positionColourFormat = new dxVertexLayout(this, new BitPackedFlags[] {
				new BitPackedFlags(new VertexAttribute[] { VertexAttribute.POSITION, VertexAttribute.COLOR }) });
		// setUp is called last, after the id, seed, flag and layout above are in place.
		setUp(archive);
	}

	/** The transparent water renderer, its vertex shader read from the archive's group "dx". */
	final AbstractRenderer createWaterRenderer(ArchiveCache2 archive) {
		return new TransparentWaterD3dRenderer(this, archive, textureLoader);
	}

	final VertexBufferInterface createVertexBuffer(boolean dynamic, int guard) {
		return new D3DVertexBuffer(this, dynamic);
	}

	/**
	 * The Direct3D format of a texture of the layout (its callers pass it as the format): by the
	 * source's bytes per texel, A8 (28) or L8 (50), A8L8 (51), R8G8B8 (20), else A8R8G8B8 (21).
	 */
	static final int getTextureUsage(TextureSource source, boolean dynamic, TextureFormat format) {
		// Chosen by bytes per texel alone: four or more give 21, and one byte gives 28 only when
		// the source is AlphaFormats.alpha itself, checked by identity.
		switch (source.pixelSize) {
		case 1: return source == AlphaFormats.alpha ? 28 : 50;
		case 2: return 51;
		case 3: return 20;
		default: return 21;
		}
	}

	final TransformMatrix getWorldMatrix(int guard) {
		return worldMatrix;
	}

	/** Direct3D makes no GL calls for it: the mode is kept. */
	final void setTextureMapping(TexCoordGenMode mapping, int guard) {
		textureMapping = mapping;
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
		// Only the count changes; the texture object itself is not touched here.
		releasedTextures++;
	}

	final void releaseCubeTexture(D3DCubeTexture texture, byte guard) {
		releasedTextures++;
	}
}
