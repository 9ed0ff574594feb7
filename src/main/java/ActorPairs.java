/**
 * Holds one shared static array of actor pair entries.
 */
class ActorPairs {
	// Second actor of each extra actor pair (Actor.actorPairA holds the first); 2048 and up name NPCs.
	static int[] actorPairB = new int[1000];
}
