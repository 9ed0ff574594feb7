class GLCubeMapTexture {
}
