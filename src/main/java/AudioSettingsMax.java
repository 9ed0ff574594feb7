class AudioSettingsMax {
}
