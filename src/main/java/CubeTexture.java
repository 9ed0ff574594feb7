/** A cube-map texture of a programmable toolkit. */
interface CubeTexture extends TextureInterface {
}
