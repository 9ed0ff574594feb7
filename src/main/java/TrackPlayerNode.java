class TrackPlayerNode extends Node {
}
