class MaxYTable {
}
