class ObjectCache {
}
