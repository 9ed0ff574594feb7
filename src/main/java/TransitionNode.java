public class TransitionNode {
}
