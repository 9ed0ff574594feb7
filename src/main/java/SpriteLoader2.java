abstract class SpriteLoader2 {
}
