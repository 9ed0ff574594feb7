public class CachedMenu {
}
