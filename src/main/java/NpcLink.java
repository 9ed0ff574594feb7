class NpcLink extends Node {
}
