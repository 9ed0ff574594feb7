class AnimableAnimator extends Animator {
}
