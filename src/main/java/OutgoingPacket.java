class OutgoingPacket {
}
