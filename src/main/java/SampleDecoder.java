class SampleDecoder {
}
