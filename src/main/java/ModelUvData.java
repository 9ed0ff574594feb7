class ModelUvData {
}
