class FrameModelSource {
}
