class ExtendedCameraYaw extends CameraYawBase {
}
