/** A scene object drawn from one prebuilt model, which neighbouring objects merge normals with. */
abstract class Animable_Scene_Model extends Mobile {
	/**
	 * A base for scene objects that hold one prebuilt model. The constructor hands the position
	 * and a one-tile span to the base class.
	 */
	protected DrawableModel model;

	Animable_Scene_Model(int level, int plane, int x, int y, int z, int tileX, int tileY, DrawableModel model) {
		super(level, plane, x, y, z, tileX, tileX, tileY, tileY, false, (byte) 0);
		this.model = model;
	}
}
