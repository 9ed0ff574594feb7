public class LoadState {
}
