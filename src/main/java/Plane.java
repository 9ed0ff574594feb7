abstract class Plane {
}
