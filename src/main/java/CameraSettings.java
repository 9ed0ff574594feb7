class CameraSettings {
}
