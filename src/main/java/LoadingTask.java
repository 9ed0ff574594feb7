public interface LoadingTask {
}
