class NoiseSeed {
}
