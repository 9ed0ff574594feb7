interface PlainTexture {
}
