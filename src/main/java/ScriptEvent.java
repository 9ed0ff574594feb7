/**
 * A queued run of an interface script: the component it belongs to and its arguments, the first
 * of which is the script's id.
 */
public class ScriptEvent extends Node {
	protected Widget widget;
	/**
	 * args[0] must be an Integer for ScriptRunner.run to fetch anything.
	 */
	protected Object[] args;

	/**
	 * Keeps the given array itself, not a copy.
	 */
	ScriptEvent(Widget widget, Object[] args) {
		this.widget = widget;
		this.args = args;
	}
}
