/** Sampler state a texture is bound with (TileShapeNode keeps the shared one). */
class ModelPool {
}
