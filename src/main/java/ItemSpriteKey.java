class ItemSpriteKey {
}
