class ValueSource {
}
