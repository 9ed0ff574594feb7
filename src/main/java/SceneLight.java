class SceneLight {
}
