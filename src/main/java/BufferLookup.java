interface BufferLookup {
}
