/**
 * One shared index, spareIndex, which stays zero until other code assigns it.
 */
final class SpareState {
	static int spareIndex;
}
