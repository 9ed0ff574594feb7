class CachedEntryNodeCopy {
}
