class CachedTaskNode {
}
