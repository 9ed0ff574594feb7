class SceneEntityNode {
}
