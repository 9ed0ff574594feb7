class ConfigIterator {
}
