class CachedSampleChunk {
}
