public class CachedLabelNode {
}
