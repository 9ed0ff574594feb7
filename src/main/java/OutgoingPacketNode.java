class OutgoingPacketNode {
}
