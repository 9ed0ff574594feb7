class Clock2 {
}
