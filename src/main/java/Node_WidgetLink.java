public class Node_WidgetLink {
}
