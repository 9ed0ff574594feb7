class PrimaryPacketHandler {
}
