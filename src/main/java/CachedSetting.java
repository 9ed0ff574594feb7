class CachedSetting {
}
