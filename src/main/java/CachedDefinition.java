class CachedDefinition {
}
