class SignLinkSoundMixer extends SoundMixer {
}
