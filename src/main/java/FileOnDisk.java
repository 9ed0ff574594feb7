class FileOnDisk {
}
