class TextureFormat {
}
