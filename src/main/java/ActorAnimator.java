class ActorAnimator extends Animator {
}
