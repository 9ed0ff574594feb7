class IgnoreList {
}
