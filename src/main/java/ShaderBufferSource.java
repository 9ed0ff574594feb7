interface ShaderBufferSource {
}
