/**
 * Shared holder of the toolkit's texture builder.
 */
class TextureHolder {
	// Texture builder of the toolkit, dropped with the toolkit (PointLightMesh).
	static GLTextureBuilder glTextureBuilder;
}
