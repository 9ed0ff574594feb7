/**
 * A stage of the loading (the model stage is the one the model loader reports), and the
 * loading's shared values: the blend weights of the 13 blend points of a tile, the counter the
 * session sets and the region load state.
 */
public class LoadState {
	/**
	 * Instances carry no fields, so this stage is told apart only by which object it is.
	 */
	static LoadState modelStage = new LoadState();
	/**
	 * Entries 0 to 12.
	 */
	static int[] blendWeights = new int[13];
	static int loadCounter;
	static int loadState;
}
