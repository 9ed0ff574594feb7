class LocTile {
}
