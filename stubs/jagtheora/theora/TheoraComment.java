/*
 * Stand-in for jagtheora.theora.TheoraComment, the native Theora library's comment header: the
 * vendor and the comments, filled by SetupInfo.decodeHeader.
 */
package jagtheora.theora;

import java.util.ArrayList;
import java.util.List;

public class TheoraComment {
	String vendor;
	final List<String> comments = new ArrayList<>();

	/** Frees the comments read. */
	public void a() {
		vendor = null;
		comments.clear();
	}
}
