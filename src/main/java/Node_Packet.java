class Node_Packet {
}
