/**
 * Checked exception carrying a message about a toolkit failure.
 */
class ToolkitException extends Exception {

	ToolkitException(String message) {
		super(message);
	}
}
