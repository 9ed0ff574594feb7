class MidiSong extends Node {
}
