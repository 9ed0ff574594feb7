class Node_StreamRequest {
}
