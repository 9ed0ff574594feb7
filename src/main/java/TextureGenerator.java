class TextureGenerator {
}
