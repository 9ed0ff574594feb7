class CachedNodeGroup {
}
