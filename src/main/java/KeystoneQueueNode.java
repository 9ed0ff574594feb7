/**
 * One shared HashTable, built once with the size argument 16.
 */
public class KeystoneQueueNode {
   // Nodes NodeUtil walks in table order.
   static HashTable table = new HashTable(16);
}
