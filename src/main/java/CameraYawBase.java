class CameraYawBase {
}
