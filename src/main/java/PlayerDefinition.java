class PlayerDefinition {
}
