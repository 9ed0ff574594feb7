class SampleRenderer {
}
