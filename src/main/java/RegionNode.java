class RegionNode {
}
