interface SceneObject {
}
