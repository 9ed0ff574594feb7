class DataStore {
}
