class FetchCacheB {
}
