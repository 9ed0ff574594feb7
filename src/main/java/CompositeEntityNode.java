class CompositeEntityNode {
}
