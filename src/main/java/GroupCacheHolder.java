public class GroupCacheHolder {
   // Name groups that aged out of HashTableHolder.nameGroups, kept for reuse by key.
   static ResourceCache groupCache = new ResourceCache(64);
}
