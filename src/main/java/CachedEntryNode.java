class CachedEntryNode {
}
