class GLPlane extends Plane {
}
