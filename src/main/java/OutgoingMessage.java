class OutgoingMessage {
}
