class SpawnedEntityNode {
}
