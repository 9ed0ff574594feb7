class MidiNote extends Node {
}
