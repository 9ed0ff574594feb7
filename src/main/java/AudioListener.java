class AudioListener {
}
