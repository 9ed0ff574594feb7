/**
 * A head marker over an actor: type 1 points at an NPC index, type 10 at a player index; the
 * sprite index picks its image.
 */
public class Marker {
	/**
	 * All three are zero on a new Marker until set.
	 */
	protected int markerType;
	protected int targetId;
	protected int spriteIndex;
}
