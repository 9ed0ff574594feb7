public class TextNode {
}
