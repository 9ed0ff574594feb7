class BufferHandle {
}
