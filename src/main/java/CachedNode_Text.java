public class CachedNode_Text {
}
