class PlaneHeights {
}
