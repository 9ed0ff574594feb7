class DataNode {
}
