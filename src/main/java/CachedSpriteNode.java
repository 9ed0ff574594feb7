class CachedSpriteNode {
}
