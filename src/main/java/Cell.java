class Cell {
}
