class Hitmark {
}
