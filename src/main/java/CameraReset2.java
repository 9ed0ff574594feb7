class CameraReset2 {
}
