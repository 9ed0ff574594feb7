class PooledEntry {
}
