public interface StateProvider {
}
