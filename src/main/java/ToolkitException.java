class ToolkitException extends Exception {
}
