class DummyOutputStream {
}
