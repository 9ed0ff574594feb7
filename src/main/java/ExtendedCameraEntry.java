class ExtendedCameraEntry extends CameraEntry {
}
