class GLCameraState {
}
