class TextureObject {
}
