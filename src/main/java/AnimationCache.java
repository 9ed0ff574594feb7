abstract class AnimationCache {
}
