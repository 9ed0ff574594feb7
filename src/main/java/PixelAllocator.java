class PixelAllocator {
}
