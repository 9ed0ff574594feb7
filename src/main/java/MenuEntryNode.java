public class MenuEntryNode {
}
