class CacheTable {
}
