class PlatformState {
}
