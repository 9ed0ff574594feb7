class LocatedObject {
}
