abstract class DrawableModel {
}
