class SceneObjectType {
}
