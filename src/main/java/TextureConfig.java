/**
 * The textures a GL tile handler draws with: sixteen animation frames, layer textures, a bump
 * texture when bump mapping, and a sphere map when sphere mapping.
 */
class TextureConfig {
	// The scene view set by ProjectionSetup.setViewCenter: centre x, centre y, scale x, scale y
	// (the values GraphicsToolkit.DA gets); AnimableUtil reads scale x as the perspective factor.
	static int[] valueArray = new int[4];

	/**
	 * One slot per animation frame, sixteen in all.
	 */
	TextureBase[] animTextures = new TextureBase[16];
	// Sixteen: the animated handler binds frame currentTime % 4000 * 16 / 4000 of them.
	TextureBase[] layerTextures = new TextureBase[16];
	TextureBase bumpTexture;
	TextureBase sphereTexture;
	/**
	 * bumpMapped and useSphereMap say whether bumpTexture and sphereTexture are drawn with.
	 */
	boolean bumpMapped;
	boolean useSphereMap;
}
