class CachedDefinitionNode {
}
