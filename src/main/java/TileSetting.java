class TileSetting {
}
