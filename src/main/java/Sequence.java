class Sequence {
}
