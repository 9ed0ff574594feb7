public class MenuGroupCachedNode {
}
