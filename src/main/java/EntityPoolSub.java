/** An entry of SceneSettings.entries (37 slots). */
class EntityPoolSub {
}
