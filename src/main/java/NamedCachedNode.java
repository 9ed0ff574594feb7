class NamedCachedNode {
}
