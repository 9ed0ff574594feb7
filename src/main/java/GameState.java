/**
 * Holds the music state and the variable provider for definition morphing as shared static state.
 */
class GameState {
	// Music state (BitPackedFlags.updateMusic): 1 fading out, 2 preparing the track asked for, 3
	// fading in, 0 idle.
	static int musicState;
	// Variables read when object and NPC definitions morph (TheoraStreamNode), over VarpValues.
	static VarProvider varProvider;
}
