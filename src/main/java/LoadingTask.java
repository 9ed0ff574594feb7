/**
 * One step of the start-up load: the stage it stands for and how far it has got (0 to 100).
 */
public interface LoadingTask {

	/**
	 * mode is handed to the implementation, which alone decides what it means.
	 */
	LoadState getLoadState(int mode);

	int getProgress(int mode);
}
