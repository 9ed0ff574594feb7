class RowSlot {
}
