interface BufferWriter {
}
