class Node_PacketFrame {
}
