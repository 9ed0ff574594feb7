class SoundMixerHolder implements Runnable {
}
