class TextureConfig {
}
