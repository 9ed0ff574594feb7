class CachedDrawableNode {
}
