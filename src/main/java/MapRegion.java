class MapRegion {
}
