class ConfigProvider {
}
