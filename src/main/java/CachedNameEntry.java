public class CachedNameEntry {
}
