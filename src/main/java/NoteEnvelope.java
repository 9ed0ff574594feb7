class NoteEnvelope {
}
