class TextureMatrix {
}
