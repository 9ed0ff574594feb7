abstract class BaseTexture {
}
