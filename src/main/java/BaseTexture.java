/*
 * Base for the Direct3D toolkit's textures. It keeps the toolkit, source, format, mipmap flag and
 * byte size given at construction, leaves the native texture to subclasses, and binds by making
 * itself the toolkit's texture.
 */
import jagdx.IDirect3DBaseTexture;

/** A texture of the Direct3D toolkit stand-in: layout, component type and mipmapping. */
abstract class BaseTexture implements TextureInterface {

	D3DToolkit toolkit;
	TextureSource source;
	TextureFormat format;
	boolean flagName;
	int byteSize;

	BaseTexture(D3DToolkit toolkit, TextureSource source, TextureFormat format, boolean mipmaps, int byteSize) {
		this.toolkit = toolkit;
		this.source = source;
		this.format = format;
		this.flagName = mipmaps;
		this.byteSize = byteSize;
	}

	abstract IDirect3DBaseTexture getNativeTexture(byte guard);

	/** Binds the texture in the toolkit's current texture unit. */
	public void bindTo(int marker, ModelPool pool) {
		toolkit.setTexture(this, (byte) -19);
		// The pool is stored after setTexture, so the toolkit's bound pool goes with the texture
		// just set.
		toolkit.boundPool = pool;
	}
}
