class Filter {
}
