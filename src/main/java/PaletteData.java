class PaletteData {
}
