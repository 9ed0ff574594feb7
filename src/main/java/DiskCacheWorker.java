class DiskCacheWorker {
}
