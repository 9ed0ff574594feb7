/**
 * One shared integer, sortDefault, which stays zero until other code assigns it.
 */
final class SortDefaults {
	static int sortDefault;
}
