public class OpenInterfaceNode {
}
