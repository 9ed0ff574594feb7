class GLTexture {
}
