/**
 * The scene's light settings as the toolkit takes them (ambient, sun colour, intensities and
 * direction). The scene cache reset (CachedNodeTemplate.clearSceneCache) makes the default ones
 * active again and applies them. The default values are the ones LightingUpdater lights the scene
 * with; the files keep no others (a choice, as there).
 */
class NodeSettings {
	/**
	 * activeSettings starts as this same object, so changing a field here also changes the active
	 * settings until another instance is made active.
	 */
	static NodeSettings defaultSettings = new NodeSettings();
	static NodeSettings activeSettings = defaultSettings;
	float ambient = 1.0F;
	int sunColour = 16777215;
	float sunIntensity = 1.0F;
	float shadowIntensity = 1.0F;
	float sunX = -50.0F;
	float sunY = -10.0F;
	float sunZ = -50.0F;

	/**
	 * Does nothing while there is no toolkit. Otherwise it sets ambient first, then the sun
	 * colour, intensities and direction in one call.
	 */
	final void apply(int guard) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		if (toolkit == null)
			return;
		toolkit.xa(ambient);
		toolkit.ZA(sunColour, sunIntensity, shadowIntensity, sunX, sunY, sunZ);
	}
}
