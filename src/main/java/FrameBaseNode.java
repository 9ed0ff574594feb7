class FrameBaseNode extends Node {
}
