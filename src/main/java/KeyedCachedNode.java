class KeyedCachedNode {
}
