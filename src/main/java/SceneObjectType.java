/** A kind of scripted scene object entry (one of the values MaxYTable.getSceneObjectTypes lists). */
class SceneObjectType {
	int id;

	/**
	 * The id is assigned only here, so each instance keeps the id it was made with.
	 */
	SceneObjectType(int id) {
		this.id = id;
	}
}
