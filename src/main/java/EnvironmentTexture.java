class EnvironmentTexture {
}
