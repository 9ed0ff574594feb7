class BodyPartDefinition {
}
