class CameraConstants {
}
