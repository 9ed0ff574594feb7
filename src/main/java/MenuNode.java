public class MenuNode {
}
