class LocationNode extends Node {
}
