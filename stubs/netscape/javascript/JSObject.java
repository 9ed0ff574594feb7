/*
 * Stand-in for the web page's script bridge (netscape.javascript.JSObject). The program runs as a
 * desktop window, not inside a page, so there is no page window to hand out: getWindow answers
 * null, as the real bridge does where the applet has no page. The build leaves the JDK's
 * jdk.jsobject module out so that this class is the one used.
 */
package netscape.javascript;

import java.applet.Applet;

/**
 * Only call and eval are declared here; the JDK's JSObject also declares getMember, setMember,
 * removeMember, getSlot and setSlot.
 */
public abstract class JSObject {

	public abstract Object call(String name, Object[] args);

	public abstract Object eval(String script);

	public static JSObject getWindow(Applet applet) {
		return null;
	}
}
