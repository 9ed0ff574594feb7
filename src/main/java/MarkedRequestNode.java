class MarkedRequestNode {
}
