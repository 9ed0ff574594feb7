/**
 * A sound source in the scene that follows an NPC or a player: the sound it plays for the
 * entity's current movement (animationState 0 still, 1 idle, 2 walking, 3 running), its volume and
 * variant, the area it covers (minX..maxX, minY..maxY in scene units) and the playing stream; or
 * that of a placed object (its definition and level, VorbisStreamNode.addObjectNode), whose
 * second stream plays its random sounds, the next after delay more updates.
 */
class Node_SoundEmitter extends Node {
	Npc npc;
	Player player;
	/**
	 * -1 means no looped sound. Node_SoundUpdater stops the streams when this is -1 and there are
	 * no random sounds either.
	 */
	int soundId = -1;
	boolean variant;
	int volume;
	/**
	 * Starts at -1, below every movement state the class comment lists.
	 */
	int animationState = -1;
	int minX;
	int maxX;
	int minY;
	int maxY;
	FrameModelSource sound;
	/**
	 * The sound baked and resampled once, then reused each time the looping stream has to be
	 * created again.
	 */
	AudioSample cachedSound;
	Node_AudioStream_Pcm stream;
	ObjectDefinition definition;
	int level;
	Node_AudioStream_Pcm secondaryStream;
	/**
	 * Elapsed time is subtracted from it; a new random sound starts only once it reaches 0 or less
	 * and the volume is above 0.
	 */
	int delay;
}
