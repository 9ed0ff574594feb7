class GroundItemNode extends Node {
}
