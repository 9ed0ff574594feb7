public class WidgetUpdate {
}
