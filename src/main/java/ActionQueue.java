class ActionQueue {
}
