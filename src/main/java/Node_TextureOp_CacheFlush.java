/**
 * A single static routine; its byte argument is never read.
 */
class Node_TextureOp_CacheFlush {
	// Rebuilds the 256-step sine table (scaled by 4096) the wave operation reads.
	static final void flushCache(byte unused) {
		for (int angle = 0; angle < 256; angle++) {
			// For example, entry 64 (a quarter turn) is 4096 and entry 192 is -4096.
			TrigTables.waveSine[angle] = (int) (4096.0 * Math.sin(angle * Math.PI * 2.0 / 256.0));
		}
	}
}
