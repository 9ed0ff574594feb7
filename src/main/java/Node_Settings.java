/**
 * The player's preferences: each one an option (an ActorController) made for this node.
 * Volumes run from 0 to 255 (an effect's 255 at 255 is 16256 through SoundEffectQueue, about the
 * 16384 a sample plays at in full; 256 is the music player's full level); the other values'
 * ranges and defaults are this project's choice, read from what their users do with them.
 */
class Node_Settings {
	// Whether the machine takes the higher details (DetailOption's default): with 256 MB of heap
	// or more (Node_Memory.maxMemoryMb, known before the preferences are made). A choice.
	ValueOption capabilityOption = new ValueOption(Node_Memory.maxMemoryMb >= 256 ? 1 : 0, 1, this);
	/**
	 * Starts at 255, the top of the 0 to 255 volume range; like every option here, it gets this
	 * node as its owner.
	 */
	ValueOption effectVolume = new ValueOption(255, 255, this);
	/**
	 * A second effect volume, which also starts at full.
	 */
	ValueOption secondaryEffectVolume = new ValueOption(255, 255, this);
	/**
	 * Node_SoundUpdater multiplies every scene emitter's volume by this value. At 0, new emitter
	 * streams never start and running ones are ramped to volume 0 instead of being removed.
	 */
	ValueOption areaEffectVolume = new ValueOption(255, 255, this);
	/**
	 * Another volume that starts at full and is read by its own users.
	 */
	ValueOption areaSoundVolume = new ValueOption(255, 255, this);
	/**
	 * The music volume, which also starts at 255.
	 */
	ValueOption musicVolume = new ValueOption(255, 255, this);
	// Volume of the music on the title and lobby screens (ItemModelBuilder.setGameState).
	ValueOption regionOption = new ValueOption(255, 255, this);
	// 0 forces the default cursor (ObjectLoader.setCursor).
	ValueOption cursorOption = new ValueOption(1, 1, this);
	// 0 leaves out ground decorations (type 22) nobody interacts with.
	ValueOption decorationOption = new ValueOption(1, 1, this);
	// Nonzero draws every tile, not only the flagged ones (DefinitionLoader).
	ValueOption drawAllOption = new ValueOption(1, 1, this);
	// The detail level tile layers are drawn at (DefinitionLoader sets 1 for a layer).
	ValueOption detailOption = new ValueOption(1, 2, this);
	// 1 turns on the higher model details (CacheLoader.updateStateFlags); nonzero lets static
	// objects preload.
	ValueOption detailSetting = new ValueOption(1, 1, this);
	// 0 adds the low-effects flag (CacheLoader.updateStateFlags).
	ValueOption effectSetting = new ValueOption(1, 1, this);
	// 0 asks for the map region anew when the terrain level changes (MovingEntityNode).
	ValueOption option = new ValueOption(1, 1, this);
	// The toolkit asked for: 0 is the pure Java one the program starts on (ResourceCache).
	ValueOption toolkitPreference = new ValueOption(0, 5, this);
	// Handed to SceneOptions.apply when the map regions load.
	ValueOption sceneOption = new ValueOption(0, 3, this);
	// 0 draws the scene with path lengths off (GLRenderableTileHandler).
	ValueOption pathOption = new ValueOption(0, 1, this);
	// When active, VisibilityOption does not take its value 2.
	ValueOption restrictOption = new ValueOption(0, 1, this);
	// 2 redraws the scene flickering by the frame counter (GLRenderableTileHandler).
	DetailOption flickerOption = new DetailOption(this);
	/**
	 * The only option of its own type here; restrictOption limits which values it may take.
	 */
	VisibilityOption visibilityOption = new VisibilityOption(this);

	/** What the machine takes (DetailOption.initialType). */
	final ValueOption getCapabilities(boolean check) {
		// Hands back the field itself, so a caller can read or change the same option object;
		// check is not read.
		return capabilityOption;
	}

	/** Sets an option's value (DefinitionLoader draws a layer at detail 1, then restores it). */
	final void setOption(int guard, int value, ActorController option) {
		// The option's own applyState does the work, so any limits on value are the option's.
		// guard is never read here.
		option.applyState(value, true);
	}
}
