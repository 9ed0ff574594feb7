class CachedModel {
}
