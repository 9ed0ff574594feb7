class ValueCachedNode {
}
