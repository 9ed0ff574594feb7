class UnderlayStore {
}
