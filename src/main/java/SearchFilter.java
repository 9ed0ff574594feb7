public class SearchFilter {
}
