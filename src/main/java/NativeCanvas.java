class NativeCanvas {
}
