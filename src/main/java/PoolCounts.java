class PoolCounts {
}
