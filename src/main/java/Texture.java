abstract class Texture {
}
