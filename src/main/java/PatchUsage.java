/** The keys a song plays with one program (usedNotes[key] is 1 for each), keyed by program. */
class PatchUsage extends Node {
	/**
	 * One entry per MIDI key number 0 to 127, all zero until a key is marked.
	 */
	byte[] usedNotes = new byte[128];
}
