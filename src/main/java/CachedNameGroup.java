public class CachedNameGroup {
}
