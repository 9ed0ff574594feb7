class FrameGroup {
}
