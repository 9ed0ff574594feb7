/*
 * Thin static wrappers over JSObject.getWindow for the page hosting the given applet: evaluate a
 * script string, or call a named window function with an argument array or with none, passing any
 * failure on.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class BrowserWindow {
	static final void evaluateWindow(Applet applet, String script) throws Throwable {
		JSObject.getWindow(applet).eval(script);
	}

	static final Object callWindowFunction(Object[] args, String name, Applet applet) throws Throwable {
		return JSObject.getWindow(applet).call(name, args);
	}

	static final Object callWindowFunctionWithoutArgs(Applet applet, String name) throws Throwable {
		return JSObject.getWindow(applet).call(name, (Object[])null);
	}
}
