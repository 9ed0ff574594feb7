class FlagCache {
}
