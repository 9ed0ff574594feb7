class SceneObjectData {
}
