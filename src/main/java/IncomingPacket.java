class IncomingPacket {
}
