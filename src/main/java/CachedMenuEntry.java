public class CachedMenuEntry {
}
