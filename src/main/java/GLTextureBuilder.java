abstract class GLTextureBuilder {
}
