/**
 * A linked GL shader program with the shaders attached to it; the program object is released
 * like any native resource. Also holds the map marker the camera follows (cameraY, -1 for none)
 * and the camera height last used (currentY).
 */
class CameraTarget extends NativeResource {
	static int cameraY = -1;
	static int currentY;
	// Builds the models of placed objects (ModelLoader3.buildModel).
	static ModelLoader3 modelLoader;
	/**
	 * Kept beside the program so the attached shaders stay reachable for as long as it is.
	 */
	protected NativeResource[] shaders;

	/**
	 * Takes an already linked program: it links and attaches nothing, only recording the handle
	 * and the shader array as given.
	 */
	CameraTarget(GLXToolkit toolkit, long program, NativeResource[] shaders) {
		super(toolkit, program, 0);
		this.shaders = shaders;
	}
}
