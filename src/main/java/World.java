class World {
}
