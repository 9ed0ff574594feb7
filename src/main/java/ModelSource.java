class ModelSource {
}
