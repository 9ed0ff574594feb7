/**
 * Holds the shared hash table of ground item piles, created with 64 buckets.
 */
public class GroundItemStore {
   // Item piles on the ground, keyed by PlayerSync from plane and tile.
   static HashTable piles = new HashTable(64);
}
