/** A texture a programmable toolkit (GLX, Direct3D) binds to a texture unit. */
interface TextureInterface {

	/** Releases the texture with its toolkit. */
	public void detach(int marker);
}
