class FileData {
}
