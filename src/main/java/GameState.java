class GameState {
	// Music fade state of BitPackedFlags' track switching: 2 fading out, 3 switching, 0 idle.
	static int musicState;
	// Variables read when object definitions morph (TheoraStreamNode).
	static VarProvider varProvider;
}
