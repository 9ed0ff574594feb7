public class MenuGroup {
}
