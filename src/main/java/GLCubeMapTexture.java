/**
 * A cube map of the GL toolkit stand-in: six square faces of size texels, kept as given and
 * uploaded to jaggl (faces 34069 to 34074 of the cube map bound).
 */
class GLCubeMapTexture extends TextureBase {

	int size;
	int[][] faces;
	byte[][] byteFaces;

	GLCubeMapTexture(GLToolkit toolkit, int internalFormat, int size, boolean mipmap, int[][] faces) {
		super(toolkit, 34067, internalFormat, size * size * 6 * 4, mipmap);
		this.size = size;
		this.faces = faces;
		for (int face = 0; face < 6; face++)
			upload(34069 + face, size, size, 6408, toRgba(faces[face]));
	}

	GLCubeMapTexture(GLToolkit toolkit, int internalFormat, int size, boolean mipmap, byte[][] faces, int format) {
		super(toolkit, 34067, internalFormat, size * size * 6, mipmap);
		this.size = size;
		this.byteFaces = faces;
		for (int face = 0; face < 6; face++)
			upload(34069 + face, size, size, format, faces[face]);
	}
}
