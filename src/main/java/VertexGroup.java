class VertexGroup {
}
