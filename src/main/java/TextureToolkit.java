/**
 * Shared array of the scene's overlay textures.
 */
class TextureToolkit {
	// Overlay textures of the scene, dropped with the scene.
	static Object[] overlays;
}
