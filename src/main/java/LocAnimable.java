class LocAnimable {
}
