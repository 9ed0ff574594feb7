class PacketHandler {
}
