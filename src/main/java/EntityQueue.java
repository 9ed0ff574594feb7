class EntityQueue {
}
