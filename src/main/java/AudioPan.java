class AudioPan {
}
