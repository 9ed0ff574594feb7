class CameraReset {
}
