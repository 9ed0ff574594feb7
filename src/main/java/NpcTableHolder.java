/**
 * readNpcs adds each new NPC under its index, and removeNpc unlinks it.
 */
public class NpcTableHolder {
   // The NPCs known to the client, by NPC index (NpcNode entries).
   static HashTable npcTable = new HashTable(64);
}
