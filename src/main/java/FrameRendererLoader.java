class FrameRendererLoader {
	/**
	 * The value type with the given id (its baseWidth), or null for an id no type has.
	 */
	static final FrameRenderer get(int id, int unused) {
		FrameRenderer[] types = { ClassResolver.frameRenderer, MidiSynthesizer.audioResamplerStub,
				StaticResources.frameRenderer, TextureLoader.frameRenderer, ToneSynthesizerSimpleSamples.renderer,
				CedarLedger.itemNameRenderer, Dune.paramRenderer };
		for (FrameRenderer type : types) {
			if (type != null && type.baseWidth == id)
				return type;
		}
		return null;
	}
}
