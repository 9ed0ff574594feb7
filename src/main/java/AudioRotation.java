/**
 * A 3-D affine transform (not audio): rotation rows and a translation applied after them.
 * FloatAudioRotation holds the values; the toolkits hand these out as camera and model matrices.
 */
abstract class AudioRotation {

	static int targetX;
	// The scene the region tiles are drawn into (DefinitionLoader.drawRegionTile); one for the client.
	static SceneRenderer sceneRenderer = new SceneRenderer();
	/**
	 * A zone packet descriptor, built once at class load and kept here for the packet reader.
	 */
	static IgnoreList updateGroundItemPacket = new IgnoreList(25, 7);

	abstract void rotatePoint(int x, int y, int z, int[] out);

	abstract void setIdentity();

	abstract void setRotationY(int angle);

	abstract void applyRotationZ(int angle);

	abstract void setRotationXYZ(int x, int y, int z, int angleX, int angleY, int angleZ);

	abstract void inverseTransformPoint(int x, int y, int z, int[] out);

	abstract void translate(int x, int y, int z);

	abstract void applyRotationY(int angle);

	abstract void copyFrom(AudioRotation other);

	abstract void setRotationX(int angle);

	abstract void setRotationZ(int angle);

	/**
	 * copy returns a new transform; copyFrom overwrites this one with another's values.
	 */
	abstract AudioRotation copy();

	abstract void applyRotationX(int angle);

	abstract void setTranslation(int x, int y, int z);

	abstract void transformPoint(int x, int y, int z, int[] out);

	abstract void inverseTransformInPlace(int[] points);
}
