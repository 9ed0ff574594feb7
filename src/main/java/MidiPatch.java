class MidiPatch extends Node {
}
