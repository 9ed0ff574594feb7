class QueuedSound {
}
