class EntityNodeSpawner extends Node {
}
