class Node_Outgoing_Packet {
}
