abstract class Animable extends EntityNode {
}
