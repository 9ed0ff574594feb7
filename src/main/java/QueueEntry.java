class QueueEntry {
}
