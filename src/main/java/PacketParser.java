class PacketParser {
}
