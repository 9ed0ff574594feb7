/*
 * Stand-in for jagtheora.theora.TheoraInfo, the native Theora library's stream description, filled
 * from the identification header by SetupInfo.decodeHeader. There is no Theora decoder to be had in
 * Java: see DecoderContext.
 */
package jagtheora.theora;

public class TheoraInfo {
	public int frameWidth;
	public int frameHeight;
	public int fpsNumerator;
	public int fpsDenominator;
	int version;
	int keyFrameShift;

	/** True when the stream gives no frame rate. */
	public boolean b() {
		return fpsNumerator == 0 || fpsDenominator == 0;
	}

	/** Frees the description. */
	public void a() {
		frameWidth = frameHeight = fpsNumerator = fpsDenominator = version = keyFrameShift = 0;
	}
}
