/**
 * Sets the toolkit's light to fixed values on each call; WorldUtils.graphicsToolkit must be set,
 * since it is used without a null check.
 */
class LightingUpdater {
	/**
	 * Sets the scene's light on the toolkit before the scene is drawn: full ambient and a white
	 * sun. The files keep no per-area light, so the values are the ones item icons are lit with
	 * (ItemDefinition); this is a choice.
	 */
	static final void updateLighting(int guard) {
		WorldUtils.graphicsToolkit.xa(1.0F);
		WorldUtils.graphicsToolkit.ZA(16777215, 1.0F, 1.0F, -50.0F, -10.0F, -50.0F);
	}
}
