class CacheHolder {
}
