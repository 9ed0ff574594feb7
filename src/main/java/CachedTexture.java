class CachedTexture {
}
