public class WidgetNode {
}
