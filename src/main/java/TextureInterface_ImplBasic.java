class TextureInterface_ImplBasic {
}
