class ScratchCache {
}
