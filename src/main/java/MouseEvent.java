public class MouseEvent {
}
