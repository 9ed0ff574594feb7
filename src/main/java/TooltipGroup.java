/**
 * Holds a scratch buffer of the scene's size (allocated with the other scene buffers).
 */
public class TooltipGroup {
	/**
	 * Starts null; users must wait until the scene buffers are allocated.
	 */
	static int[] sharedBuffer;
}
