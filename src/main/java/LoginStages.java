/**
 * Holds one shared LoadState, made when the class is first initialised.
 */
class LoginStages {
	// The stage the login stands for (InteractionBase.startLogin records it as the active stage),
	// like LoadState.modelStage for the model loading.
	static LoadState loginStage = new LoadState();
}
