public class CachedInterface {
}
