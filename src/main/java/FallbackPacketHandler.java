class FallbackPacketHandler {
}
