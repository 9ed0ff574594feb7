class TransformMatrix {
}
