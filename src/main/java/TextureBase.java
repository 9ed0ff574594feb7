class TextureBase {
}
