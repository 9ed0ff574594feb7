class RegistryNode {
}
