interface QuadRenderer {
}
