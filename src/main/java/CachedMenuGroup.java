public class CachedMenuGroup {
}
