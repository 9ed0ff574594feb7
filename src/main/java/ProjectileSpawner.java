class ProjectileSpawner {
}
