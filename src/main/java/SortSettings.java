/**
 * One shared integer, sortState, which stays zero until other code assigns it.
 */
final class SortSettings {
	static int sortState;
}
