class TextureMapping {
}
