public class CachedLayoutNode {
}
