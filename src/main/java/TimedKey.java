class TimedKey {
}
