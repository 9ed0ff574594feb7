class AnimableEntity {
}
