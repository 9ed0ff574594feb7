/**
 * Holds the shared camera yaw as a float; no methods.
 */
class CachedRotation {
	// Camera yaw in 1/16384 turns, eased by CameraController.updateCamera and
	// Node_ClanUpdate_Value.updateCameraSmoothing; read by the scene, minimap and camera packet.
	static float yaw;
}
