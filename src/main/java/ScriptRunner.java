/**
 * Runs the script a ScriptEvent names. The project's code defines a script only as a file of
 * the script archive named by the event's first argument: the runner fetches it, and no code of
 * the project defines instructions to execute beyond that.
 */
public class ScriptRunner {
	// Id of the script the last run fetched, -1 when the event named none or its file is absent.
	static int lastScriptId = -1;
	/**
	 * The fetched bytes; always set and cleared together with lastScriptId.
	 */
	static byte[] lastScript;

	static final void run(ScriptEvent event) {
		// Both are cleared first, so a run that returns early reports no script instead of the
		// previous one.
		lastScriptId = -1;
		lastScript = null;
		Object[] args = event.args;
		if (args == null || args.length == 0 || !(args[0] instanceof Integer))
			return;
		int scriptId = ((Integer) args[0]).intValue();
		// ScriptLoader.archive must be set before any run, or this call throws.
		byte[] script = ScriptLoader.archive.getFile(scriptId, 0);
		if (script == null)
			return;
		lastScriptId = scriptId;
		lastScript = script;
	}
}
