/**
 * A located object of the scene (wall, decoration, ground or interactive object) as the scene and
 * the object updates see it: definition id, shape type and rotation, per-tick refresh and the
 * plane updates of its model.
 */
interface SceneObject {
	/**
	 * Each method carries a check value next to its real arguments, so every implementer must
	 * accept it.
	 */
	void tick(int check);

	int getDefinitionKey(byte check);

	int getType(int check);

	int getVariant(byte check);

	void flushPlane(GraphicsToolkit toolkit, byte check);

	void submitPlane(GraphicsToolkit toolkit, int check);

	boolean canPreloadModel(int check);
}
