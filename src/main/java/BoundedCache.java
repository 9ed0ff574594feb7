class BoundedCache {
}
