class SourceNode {
}
