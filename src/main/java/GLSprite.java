abstract class GLSprite {
}
