class FrameDefinition {
}
