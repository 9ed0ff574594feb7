class ModelPart {
}
