abstract class Mobile extends Animable {
}
