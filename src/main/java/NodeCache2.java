class NodeCache2 {
}
