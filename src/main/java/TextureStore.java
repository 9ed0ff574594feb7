class TextureStore {
}
