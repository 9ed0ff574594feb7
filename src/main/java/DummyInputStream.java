class DummyInputStream {
}
