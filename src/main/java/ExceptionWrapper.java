class ExceptionWrapper {
}
