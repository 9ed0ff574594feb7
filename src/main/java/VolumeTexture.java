interface VolumeTexture {
}
