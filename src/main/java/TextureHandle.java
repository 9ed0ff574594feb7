class TextureHandle {
}
