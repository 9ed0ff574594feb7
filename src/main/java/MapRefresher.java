class MapRefresher {
}
