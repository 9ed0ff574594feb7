class EntityPoolSub {
}
