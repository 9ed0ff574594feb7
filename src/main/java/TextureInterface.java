class TextureInterface {
}
