/** A native drawing surface. */
interface SurfaceTarget {
}
