class Node_OutgoingPacket {
}
