class PooledEntityNode {
}
