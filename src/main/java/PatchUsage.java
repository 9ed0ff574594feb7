class PatchUsage extends Node {
}
