class CameraEntry {
}
