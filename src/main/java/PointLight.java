class PointLight {
}
