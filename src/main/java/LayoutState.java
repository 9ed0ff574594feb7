public class LayoutState {
}
