class SpriteSlot {
}
