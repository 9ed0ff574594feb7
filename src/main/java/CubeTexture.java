interface CubeTexture {
}
