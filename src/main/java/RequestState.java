/**
 * Static int keeping the last request value, zero at class load.
 */
final class RequestState {
	static int lastRequest;
}
