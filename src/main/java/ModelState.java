class ModelState {
}
