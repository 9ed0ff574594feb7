class CameraTarget {
}
