/** The texture mapping of a model's textured faces: each space's centre and its UV transform. */
class ModelUvData {

	int[] centerX;
	int[] centerY;
	int[] centerZ;
	float[][] uvMatrices;

	/**
	 * Stores the four arrays as given, without copying, so later changes the caller makes to them
	 * show through this object.
	 */
	ModelUvData(int[] centerX, int[] centerY, int[] centerZ, float[][] uvMatrices) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.uvMatrices = uvMatrices;
	}
}
