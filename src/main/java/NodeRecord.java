class NodeRecord {
}
