class ViewRect {
}
