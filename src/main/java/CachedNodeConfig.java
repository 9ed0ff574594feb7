class CachedNodeConfig {
}
