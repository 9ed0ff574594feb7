/**
 * Holds one LoadState, made at class load and shared by every reader.
 */
class ShellDefaults {
	// The stage a login with a message stands for (MidiSynthesizer.dispatchMessage records it as
	// the active stage, where InteractionBase.startLogin records LoginStages.loginStage).
	static LoadState defaultState = new LoadState();
}
