class RegionState {
}
