class PlaneUpdateNode {
}
