/**
 * Type of ViewportLayout.cachedNode; no code reads or sets that field, so it has no members.
 */
public class CachedLayoutNode {
}
