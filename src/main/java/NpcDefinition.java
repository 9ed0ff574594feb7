class NpcDefinition {
}
