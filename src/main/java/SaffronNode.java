class SaffronNode {
}
