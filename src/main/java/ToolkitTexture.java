class ToolkitTexture {
}
