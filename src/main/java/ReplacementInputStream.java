class ReplacementInputStream {
}
