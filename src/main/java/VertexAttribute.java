class VertexAttribute {
}
