class SeekableFile {
}
