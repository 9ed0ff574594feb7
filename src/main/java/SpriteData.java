class SpriteData {
}
