class ModelData {
}
