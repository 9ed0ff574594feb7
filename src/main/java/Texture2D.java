class Texture2D {
}
