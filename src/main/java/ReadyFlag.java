class ReadyFlag {
}
