public class StateHolder {
}
