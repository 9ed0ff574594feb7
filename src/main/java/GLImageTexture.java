class GLImageTexture {
}
