class VertexIndexNode {
}
