/**
 * The textures a GL tile handler draws with: sixteen animation frames, layer textures, a bump
 * texture when bump mapping, and a sphere map when sphere mapping.
 */
class TextureConfig {

	TextureBase[] animTextures = new TextureBase[16];
	TextureBase[] layerTextures = new TextureBase[2];
	TextureBase bumpTexture;
	TextureBase sphereTexture;
	boolean bumpMapped;
	boolean useSphereMap;
}
