class SpriteContext {
}
