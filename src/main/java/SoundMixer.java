class SoundMixer {
}
