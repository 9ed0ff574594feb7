class FloatBuffer {
}
