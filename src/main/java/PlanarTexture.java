class PlanarTexture {
}
