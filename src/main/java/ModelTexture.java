class ModelTexture {
}
