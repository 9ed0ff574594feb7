class TextureSource {
}
