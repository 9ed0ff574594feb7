class AnimationState {
}
