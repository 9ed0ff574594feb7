class Animator {
}
