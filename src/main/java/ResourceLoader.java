/**
 * Makes the game screen's toolkit resources once the game connection is up (Texture3D): the
 * same steps the toolkit switch runs for a new toolkit (ObjectLoader.resetConnection): fonts,
 * view distance and the image tag table. Tried again each tick until the font has loaded.
 */
class ResourceLoader {
	/**
	 * The steps run in order, and every call repeats all of them until the font check below
	 * succeeds.
	 */
	static final void loadResources(byte guard) {
		GraphicsToolkit toolkit = WorldUtils.graphicsToolkit;
		// With no toolkit nothing is made and resourcesLoaded keeps its value, so a later call can
		// try again.
		if (toolkit == null)
			return;
		ToolkitResource.init(0, toolkit);
		ToolkitRegistry.register(toolkit, 115);
		SpriteLoaderNode.load(toolkit, 32323, SpriteCatalog.archive);
		BasicGameState.setSprites(-10, SpriteClipper.spriteArray);
		// The flag is set only once a default font exists; a call that finds none has still run
		// the four steps above and leaves the flag as it was.
		if (FontMetricsHolder.defaultFont != null)
			ResourceCache.resourcesLoaded = true;
	}
}
