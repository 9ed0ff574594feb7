class PacketNode {
}
