class TextureData {
}
