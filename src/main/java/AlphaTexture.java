class AlphaTexture {
}
