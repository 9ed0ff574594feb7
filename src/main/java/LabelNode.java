public class LabelNode {
}
