public class InterfaceNode {
}
