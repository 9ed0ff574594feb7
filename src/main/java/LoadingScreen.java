public interface LoadingScreen {
}
