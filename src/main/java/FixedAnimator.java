class FixedAnimator extends Animator {
}
