class ModelPool {
}
