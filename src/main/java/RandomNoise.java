class RandomNoise {
}
