/**
 * readNpcs sets this counter to 0, then adds one for each index it queues.
 */
public class NpcMaskNode {
   // NPCs queued in FetchCacheB.npcUpdateIndices for a mask update this tick.
   static int npcUpdateCount;
}
