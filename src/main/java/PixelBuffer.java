class PixelBuffer {
}
