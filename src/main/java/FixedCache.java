class FixedCache {
}
