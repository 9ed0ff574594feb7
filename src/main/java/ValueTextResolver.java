public interface ValueTextResolver {
}
