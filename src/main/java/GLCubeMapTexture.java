/** A cube map of the GL toolkit stand-in: six square faces of size texels, kept as given. */
class GLCubeMapTexture extends TextureBase {

	int size;
	int[][] faces;
	byte[][] byteFaces;

	GLCubeMapTexture(GLToolkit toolkit, int internalFormat, int size, boolean mipmap, int[][] faces) {
		super(toolkit, 34067, internalFormat, size * size * 6 * 4, mipmap);
		this.size = size;
		this.faces = faces;
	}

	GLCubeMapTexture(GLToolkit toolkit, int internalFormat, int size, boolean mipmap, byte[][] faces, int format) {
		super(toolkit, 34067, internalFormat, size * size * 6, mipmap);
		this.size = size;
		this.byteFaces = faces;
	}
}
