class aa {
}
