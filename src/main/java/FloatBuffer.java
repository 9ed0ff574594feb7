/** Scene statics: the zone packets' base x, camera drift and shake phases, grid cell height. */
class FloatBuffer {

	/** Base tile x of the zone the zone packets refer to (FileOnDisk.chunkBaseY is its y). */
	static int chunkBaseX;
	static int cameraDriftZ;
	/** Period of the sine of each camera shake axis, in hundredths. */
	static int[] axisPhases = new int[5];
	/** Height of a cell of the padded viewport grid (mode 1 layout). */
	static int cellHeight = 64;
	/** The stage a game-world login stands for (InteractionBase.startLogin records it). */
	static LoadState activeStage;
}
