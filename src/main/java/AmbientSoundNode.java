class AmbientSoundNode extends Node {
}
