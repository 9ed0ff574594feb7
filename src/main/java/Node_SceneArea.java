/**
 * Holds one scene area's id, origin (sceneX, sceneY), size and visibility. Static helpers store
 * archive caches as the active, primary and secondary scenes in other classes' static fields, and
 * count each call.
 */
public class Node_SceneArea extends Node {
	static int activeCount;
	static int resetCount;
	static int setCount;
	protected int sceneX;
	protected int sceneY;
	protected boolean visible;
	protected int sceneId;
	static int lastResetIndex;
	protected int sizeX;
	protected int sizeY;
	static IncomingPacket packet = new IncomingPacket(138, 12);
	static int sceneCount;

	static final void setActiveScene(ArchiveCache2 scene, byte b) {
		if (b != 90) {
			lastResetIndex = -48;
		}
		activeCount++;
		Setting_Scene.activeScene = scene;
	}

	static final void setScenes(int index, byte guard, ArchiveCache2 primary, ArchiveCache2 secondary) {
		// Both references are stored before the guard check, so they are set whatever guard is
		// passed.
		Node_SceneRef.primaryScene = primary;
		Node_Element_Scene.secondaryScene = secondary;
		if (guard != 92) {
			setActiveScene(null, (byte) -21);
		}
		sceneCount++;
	}

	public static void releasePacket(byte b) {
		packet = null;
		if (b != -50) {
			setScenes(54, (byte) 110, null, null);
		}
	}

	/**
	 * width and height are stored as sizeX and sizeY.
	 */
	Node_SceneArea(int id, int width, int height, int sceneX, int sceneY, boolean visible) {
		this.sceneX = sceneX;
		this.sceneY = sceneY;
		this.sizeX = width;
		this.sizeY = height;
		this.visible = visible;
		this.sceneId = id;
	}
}
