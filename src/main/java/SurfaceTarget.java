interface SurfaceTarget {
}
