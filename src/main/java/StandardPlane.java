class StandardPlane extends Plane {
}
