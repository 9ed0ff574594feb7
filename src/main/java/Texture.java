/**
 * A texture of the GLX toolkit stand-in: target, texel layout and component type, size in
 * bytes; the texels are not kept on any device.
 */
abstract class Texture implements TextureInterface {

	static Player localPlayer;
	static Object[] materials;
	static Object[][] tileObjects;

	GLXToolkit toolkit;
	int target;
	TextureSource textureSource;
	TextureFormat format;
	/**
	 * The subclass supplies the size; Texture2D passes width * height * max(1, pixelSize).
	 */
	int byteSize;
	boolean mipmap;
	int textureId;

	Texture(GLXToolkit toolkit, int target, TextureSource source, TextureFormat format, int byteSize, boolean mipmap) {
		this.toolkit = toolkit;
		this.target = target;
		this.textureSource = source;
		this.format = format;
		this.byteSize = byteSize;
		this.mipmap = mipmap;
		// A name is taken from the toolkit as soon as any texture is built.
		this.textureId = toolkit.allocateTextureId();
	}

	/** Frees the texture's name with the toolkit. */
	public void detach(int marker) {
		// Only bumps the toolkit's releasedTextures counter; textureId and the other fields are
		// left as they were.
		toolkit.releasedTextures++;
	}

	/** The GL internal format of the texel layout. */
	final int getInternalFormat(int guard) {
		// Derived from the texel layout alone, not from the component format or the target.
		return ObjectDefinitionLoader.getGlFormat(50, textureSource);
	}
}
