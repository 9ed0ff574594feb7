/** A 3-D texture of a programmable toolkit. */
interface VolumeTexture extends TextureInterface {
}
