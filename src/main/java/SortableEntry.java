class SortableEntry {
}
