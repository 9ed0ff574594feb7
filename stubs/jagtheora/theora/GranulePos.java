/*
 * Stand-in for jagtheora.theora.GranulePos, the native Theora library's granule position holder,
 * set by DecoderContext.decodePacketIn.
 */
package jagtheora.theora;

public class GranulePos {
	long value = -1L;

	/** Frees the holder. */
	public void a() {
		value = -1L;
	}
}
