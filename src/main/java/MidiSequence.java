class MidiSequence {
}
