class WorldEntry {
}
