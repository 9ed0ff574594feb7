/*
 * Stand-in for jagtheora.ogg.OggPage, the native Ogg library's page. It hands on to the Java Ogg
 * decoder of jorbis (com.jcraft.jogg.Page).
 */
package jagtheora.ogg;

import com.jcraft.jogg.Page;

public class OggPage {
	final Page page = new Page();

	public int getSerialNumber() {
		return page.serialno();
	}

	/** True on the first page of a logical stream. */
	public boolean isBOS() {
		return page.bos() != 0;
	}
}
