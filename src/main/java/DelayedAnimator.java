class DelayedAnimator extends Animator {
}
