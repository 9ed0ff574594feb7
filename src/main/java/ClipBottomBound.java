/**
 * A holder for one shared value source of the loading bar.
 */
class ClipBottomBound {
	// Source of the value that moves the loading bar's texture (ToneSynthesizerSimpleBytes).
	static BufferLookup valueSource;
}
